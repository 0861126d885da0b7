/*
 * Extends BaseMediaBean for a radio item, adding the play URL, from, hear-out flag, quality and
 * unplayable code and message, and makes them Parcelable. The AlbumProgramBean constructor fills
 * the item from a program. The Parcel constructor, readFromParcel and writeToParcel share one
 * field order after super's fields.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioMediaBean extends BaseMediaBean {
    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RadioMediaBean> CREATOR = new Parcelable.Creator<RadioMediaBean>() {
        @Override
        public RadioMediaBean createFromParcel(Parcel source) {
            return new RadioMediaBean(source);
        }

        @Override
        public RadioMediaBean[] newArray(int size) {
            return new RadioMediaBean[size];
        }
    };
    int hearOut; //是否频道外节目
    String playUrl;
    String from;

    /**
     * 码率
     */
    String quality;

    /**
     * The defaults of 0 and "" apply to the no-arg constructor; the program constructor copies
     * both values from the AlbumProgramBean.
     */
    public int unplayable_code = 0;

    public String unplayable_msg = "";

    public RadioMediaBean() {
    }

    public String getFrom() {
        return from;
    }

    public int getHearOut() {
        return hearOut;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getQuality() {
        return quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Like the Parcel constructor, this reads super's fields first, then the fields in the order
     * writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        hearOut = source.readInt();
        playUrl = source.readString();
        from = source.readString();
        unplayable_code = source.readInt();
        unplayable_msg = source.readString();
    }

    public void setHearOut(int hearOut) {
        this.hearOut = hearOut;
    }

    /**
     * Writes the value both to the field and to extras under "from"; setting the field alone would
     * leave extras out of step.
     */
    public void setItemFrom(String f) {
        this.from = f;
        this.extras.putString("from", f);
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * The order is super's fields, then hearOut, playUrl, from, unplayable_code and
     * unplayable_msg. quality is not written, so copies rebuilt from a Parcel have null quality.
     * Any new field must go in the same slot here and in both readers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hearOut);
        dest.writeString(playUrl);
        dest.writeString(from);
        dest.writeInt(unplayable_code);
        dest.writeString(unplayable_msg);
    }

    /**
     * Sets itemType to "radio" and maps the show id, name, description and duration through the
     * super setters; from stays null until setItemFrom is called.
     */
    public RadioMediaBean(AlbumProgramBean albumProgramBean) {
        itemType = "radio";
        setItemId(albumProgramBean.getShowId());
        setItemTitle(albumProgramBean.getShowName());
        setItemContent(albumProgramBean.getShowDesc());
        setItemDuration(albumProgramBean.getShowDuration());
        hearOut = albumProgramBean.getHearoutAlbumProgramBean();
        playUrl = albumProgramBean.getPlayUrl();
        unplayable_code = albumProgramBean.unplayable_code;
        unplayable_msg = albumProgramBean.unplayable_msg;
        this.quality = albumProgramBean.getQuality();
    }

    protected RadioMediaBean(Parcel source) {
        super(source);
        hearOut = source.readInt();
        playUrl = source.readString();
        from = source.readString();
        unplayable_code = source.readInt();
        unplayable_msg = source.readString();
    }

    /**
     * Always true for radio items.
     */
    @Override
    public boolean isItemPlayDirect() {
        return true;
    }
}
