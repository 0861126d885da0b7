/*
 * A program (episode) record that Gson fills from JSON and that Android passes between components
 * as a Parcelable. The nested ProgramUrl holds up to three stream URLs and picks the best
 * non-empty one. getPlayUrl delegates to it, and getQuality reads the quality label that choice
 * stored, so the label follows the last getPlayUrl call. writeToParcel, the Parcel constructor and
 * readFromParcel share one fixed field order. The fields from, albumId and author are not written,
 * so a parcelled copy has them null.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AlbumProgramBean implements Parcelable {

    /**
     * Stream URLs at three qualities; quality is not parcelled and is rebuilt on the next getUrl
     * call.
     */
    public static class ProgramUrl implements Parcelable {
        public String high;
        public String medium;
        public String small;
        public String quality;

        /**
         * Tries high, then medium, then small, and records the winner's label in quality as a side
         * effect. For example, high null and medium "m.mp3" returns "m.mp3" with quality "medium".
         * If all three are empty, both are "".
         */
        String getUrl () {
            if (!TextUtils.isEmpty(high)) {
                quality = "high";
                return high;
            } else if (!TextUtils.isEmpty(medium)) {
                quality = "medium";
                return medium;
            } else if (!TextUtils.isEmpty(small)) {
                quality = "small";
                return small;
            } else {
                quality = "";
                return "";
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must read in the same order writeToParcel writes: high, medium, small.
         */
        public void readFromParcel(Parcel source) {
            this.high = source.readString();
            this.medium = source.readString();
            this.small = source.readString();
        }

        public ProgramUrl() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.high);
            dest.writeString(this.medium);
            dest.writeString(this.small);
        }


        protected ProgramUrl(Parcel in) {
            this.high = in.readString();
            this.medium = in.readString();
            this.small = in.readString();
        }


        /**
         * The Parcelable framework, including readParcelable below, uses this to rebuild
         * instances.
         */
        public static final Creator<ProgramUrl> CREATOR = new Creator<ProgramUrl>() {
            @Override
            public ProgramUrl createFromParcel(Parcel source) {
                return new ProgramUrl(source);
            }

            @Override
            public ProgramUrl[] newArray(int size) {
                return new ProgramUrl[size];
            }
        };
    }

    /**
     * May be null; getPlayUrl and getQuality then return "" instead of failing.
     */
    ProgramUrl play_url;
    String show_desc;
    int show_duration;
    String show_id;
    String show_name;
    String album_cover;
    String album_title;
    int hearout;
    int id;
    int offset;
    long lastPosition;
    String from;
    String albumId;
    String author;
    String source_info;

    /**
     * Filled from the JSON key "has_updated".
     */
    @SerializedName("has_updated")
    private boolean hasUpdated;
    /**
     * Because the class has a no-arg constructor, Gson keeps these defaults when the JSON lacks
     * the keys.
     */
    public int unplayable_code = 0;
    public String unplayable_msg = "";

    public String getAlbumCover() {
        return album_cover;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return album_title;
    }

    /**
     * Reads the same field as getAlbumCover; both names return album_cover.
     */
    public String getAlbum_cover() {
        return album_cover;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getFrom() {
        return from;
    }

    public int getHearoutAlbumProgramBean() {
        return hearout;
    }

    public int getId() {
        return id;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public int getOffset() {
        return offset;
    }

    public String getPlayUrl() {
        if (play_url != null) {
            return play_url.getUrl();
        } else {
            return "";
        }
    }

    /**
     * Returns whatever the last getUrl call stored. Before any getPlayUrl call this is the decoded
     * or initial value, which may be null.
     */
    public String getQuality() {
        if (play_url != null) {
            return play_url.quality;
        } else {
            return "";
        }
    }

    public String getShowDesc() {
        return show_desc;
    }

    public int getShowDuration() {
        return show_duration;
    }

    public String getShowId() {
        return show_id;
    }

    public String getShowName() {
        return show_name;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public boolean isHasUpdated() {
        return hasUpdated;
    }

    public void setAlbum_cover(String albumCover) {
        this.album_cover = albumCover;
    }

    /**
     * Stores into albumId, which is not parcelled and has no matching JSON name shown here.
     */
    public void setAlbum_id(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbum_title(String albumTitle) {
        this.album_title = albumTitle;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setHasUpdated(boolean hasUpdated) {
        this.hasUpdated = hasUpdated;
    }

    public void setHearout(int hearout) {
        this.hearout = hearout;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlayUrl(ProgramUrl playUrl) {
        this.play_url = playUrl;
    }

    public void setShowDesc(String showDesc) {
        this.show_desc = showDesc;
    }

    public void setShowDuration(int showDuration) {
        this.show_duration = showDuration;
    }

    public void setShowId(String showId) {
        this.show_id = showId;
    }

    public void setShowName(String showName) {
        this.show_name = showName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites this instance in place using the same order as the Parcel constructor. Any field
     * added to writeToParcel must be added here and there too.
     */
    public void readFromParcel(Parcel source) {
        this.play_url = source.readParcelable(ProgramUrl.class.getClassLoader());
        this.show_desc = source.readString();
        this.show_duration = source.readInt();
        this.show_id = source.readString();
        this.show_name = source.readString();
        this.album_cover = source.readString();
        this.album_title = source.readString();
        this.hearout = source.readInt();
        this.id = source.readInt();
        this.offset = source.readInt();
        this.lastPosition = source.readLong();
        this.source_info = source.readString();
        // The boolean travels as a byte, and any non-zero value reads back as true.
        this.hasUpdated = source.readByte() != 0;
        this.unplayable_code = source.readInt();
        this.unplayable_msg = source.readString();
    }

    public AlbumProgramBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable allows a null play_url. The readers restore it with ProgramUrl's class
        // loader.
        dest.writeParcelable(this.play_url, flags);
        dest.writeString(this.show_desc);
        dest.writeInt(this.show_duration);
        dest.writeString(this.show_id);
        dest.writeString(this.show_name);
        dest.writeString(this.album_cover);
        dest.writeString(this.album_title);
        dest.writeInt(this.hearout);
        dest.writeInt(this.id);
        dest.writeInt(this.offset);
        dest.writeLong(this.lastPosition);
        dest.writeString(this.source_info);
        dest.writeByte(this.hasUpdated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unplayable_code);
        dest.writeString(this.unplayable_msg);
    }

    /**
     * Mirrors writeToParcel field by field; a mismatch in order or type shifts every later read.
     */
    protected AlbumProgramBean(Parcel in) {
        this.play_url = in.readParcelable(ProgramUrl.class.getClassLoader());
        this.show_desc = in.readString();
        this.show_duration = in.readInt();
        this.show_id = in.readString();
        this.show_name = in.readString();
        this.album_cover = in.readString();
        this.album_title = in.readString();
        this.hearout = in.readInt();
        this.id = in.readInt();
        this.offset = in.readInt();
        this.lastPosition = in.readLong();
        this.source_info = in.readString();
        this.hasUpdated = in.readByte() != 0;
        this.unplayable_code = in.readInt();
        this.unplayable_msg =in.readString();
    }

    public static final Creator<AlbumProgramBean> CREATOR = new Creator<AlbumProgramBean>() {
        @Override
        public AlbumProgramBean createFromParcel(Parcel source) {
            return new AlbumProgramBean(source);
        }

        @Override
        public AlbumProgramBean[] newArray(int size) {
            return new AlbumProgramBean[size];
        }
    };
}
