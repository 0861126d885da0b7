/*
 * Describes one sound effect mode: its display name, tags, several image links, description,
 * related song list ids, share text, a JSON string and flags. It crosses process boundaries as an
 * Android Parcelable, where writeToParcel and the private Parcel constructor must keep the same
 * field order, and CREATOR is how the framework rebuilds instances.
 */
package com.tencent.wecarflow.media.bean;

import android.os.Parcel;
import android.os.Parcelable;

//音效数据
public class SoundEffectItemBean implements Parcelable {
    public int id;
    public int type;
    public String name;
    public String[] tags;//模式展示名
    public String listIconLink;//模式展示图(List展示，正方形)
    public String listNamingIconLink;//卡片内显示名字的图标
    public String detailIconLink;////柱子图标
    public String backImageLink;//背后的图片
    public String description;//描述
    public long[] songListIds;
    public String shareImageLink;//分享图片
    public String shareDesc;//分享描述
    /**
     * Kept as an unparsed string; this class never reads into it and only passes it along.
     */
    public String customJson;
    public String[] flags;


    private SoundEffectItemBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
        // createStringArray pairs with writeStringArray and yields null when null was written, so
        // absent tags and flags stay null after the round trip.
        this.tags = in.createStringArray();
        this.listIconLink = in.readString();
        this.listNamingIconLink = in.readString();
        this.detailIconLink = in.readString();
        this.backImageLink = in.readString();
        this.description = in.readString();
        this.songListIds = in.createLongArray();
        this.shareImageLink = in.readString();
        this.shareDesc = in.readString();
        this.customJson = in.readString();
        this.flags = in.createStringArray();
    }


    public SoundEffectItemBean(
            int id,
            int type,
            String name,
            String[] tags,
            String listIconLink,
            String listNamingIconLink,
            String detailIconLink,
            String backImageLink,
            String description,
            long[] songListIds,
            String shareImageLink,
            String shareDesc,
            String customJson,
            String[] flags
    ) {
        this.id = id;
        this.type = type;
        this.name = name;
        // All three arrays are copied so the caller can reuse its own arrays without changing this
        // bean; null inputs stay null rather than being cloned.
        this.tags = tags != null ? tags.clone() : null;
        this.listIconLink = listIconLink;
        this.listNamingIconLink = listNamingIconLink;
        this.detailIconLink = detailIconLink;
        this.backImageLink = backImageLink;
        this.description = description;
        this.songListIds = songListIds != null ? songListIds.clone() : null;
        this.shareImageLink = shareImageLink;
        this.shareDesc = shareDesc;
        this.customJson = customJson;
        this.flags = flags != null ? flags.clone() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parameter named flags is the Parcelable write-flags int and hides the field of the same
     * name, so the field has to be reached as this.flags below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeStringArray(this.tags);
        dest.writeString(this.listIconLink);
        dest.writeString(this.listNamingIconLink);
        dest.writeString(this.detailIconLink);
        dest.writeString(this.backImageLink);
        dest.writeString(this.description);
        dest.writeLongArray(this.songListIds);
        dest.writeString(this.shareImageLink);
        dest.writeString(this.shareDesc);
        dest.writeString(this.customJson);
        // Written last to match the final createStringArray call in the Parcel constructor; a
        // field added later must go at the same spot in both.
        dest.writeStringArray(this.flags);
    }

    public static final Creator<SoundEffectItemBean> CREATOR = new Creator<SoundEffectItemBean>() {
        @Override
        public SoundEffectItemBean createFromParcel(Parcel source) {
            return new SoundEffectItemBean(source);
        }

        @Override
        public SoundEffectItemBean[] newArray(int size) {
            return new SoundEffectItemBean[size];
        }
    };
}
