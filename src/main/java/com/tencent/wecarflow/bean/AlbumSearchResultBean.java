/*
 * A search-result album that adds album fields to BaseMediaBean; Gson fills it from JSON and
 * Android passes it between components as a Parcelable. writeToParcel calls super first, and the
 * Parcel constructor calls super(in) first. Both sides therefore consume the base part before the
 * album fields, which follow in one shared order. Unlike AlbumBean, the getters here return single
 * fields with no fallback keys.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @description 搜索结果专辑 bean
 */
public class AlbumSearchResultBean extends BaseMediaBean {
    /**
     * Read from "album_id_str", or from "album_id" when that key appears instead. If both are
     * present, Gson keeps whichever comes last in the JSON.
     */
    @Expose
    @SerializedName(value = "album_id_str", alternate = "album_id")
    String album_id;

    @Expose
    String album_name;

    String album_cover;
    String album_desc;
    String album_from;
    int show_num;
    int playable;
    String unplayable_msg;

    boolean selected;

    public String getAlbumId() {
        return album_id;
    }

    public String getAlbumName() {
        return album_name;
    }

    public String getAlbumCover() {
        return album_cover;
    }

    public String getAlbumDesc() {
        return album_desc;
    }

    public String getAlbumFrom() {
        return album_from;
    }

    public int getShowNum() {
        return show_num;
    }

    public int getPlayable() {
        return playable;
    }

    public String getUnplayableMsg() {
        return unplayable_msg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setAlbumName(String albumName) {
        this.album_name = albumName;
    }

    public void setAlbumCover(String albumCover) {
        this.album_cover = albumCover;
    }

    public void setAlbumDesc(String albumDesc) {
        this.album_desc = albumDesc;
    }

    public void setAlbumFrom(String albumFrom) {
        this.album_from = albumFrom;
    }

    public void setShow_Num(int showNum) {
        this.show_num = showNum;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayable_msg = unplayableMsg;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class must write first, because the Parcel constructor calls super(in) before
        // reading the album fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.album_cover);
        dest.writeString(this.album_name);
        dest.writeString(this.album_id);
        dest.writeString(this.album_desc);
        dest.writeString(this.album_from);
        dest.writeInt(this.show_num);
        dest.writeInt(this.playable);
        dest.writeString(this.unplayable_msg);
        // The boolean is stored as one byte and read back as non-zero = true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public AlbumSearchResultBean() {
        super();
    }

    /**
     * Must read exactly the order writeToParcel writes: cover, name, id, desc, from, show_num,
     * playable, unplayable_msg, selected.
     */
    protected AlbumSearchResultBean(Parcel in) {
        super(in);
        this.album_cover = in.readString();
        this.album_name = in.readString();
        this.album_id = in.readString();
        this.album_desc = in.readString();
        this.album_from = in.readString();
        this.show_num = in.readInt();
        this.playable = in.readInt();
        this.unplayable_msg = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Used by the Parcelable framework to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<AlbumSearchResultBean> CREATOR = new Parcelable.Creator<AlbumSearchResultBean>() {
        @Override
        public AlbumSearchResultBean createFromParcel(Parcel source) {
            return new AlbumSearchResultBean(source);
        }

        @Override
        public AlbumSearchResultBean[] newArray(int size) {
            return new AlbumSearchResultBean[size];
        }
    };
}
