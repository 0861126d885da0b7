/*
 * A book bean filled by Gson, with getters for most fields and setters only for the TTS texts. As
 * a Parcelable it writes the superclass's fields first and then its own in a fixed order, and the
 * parcel constructor reads them back in that same order. The chapter list travels as a typed list
 * of ChapterInfo through that class's CREATOR.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A book with its reading progress and chapter list, read from JSON by Gson and passed between
 * components as a Parcelable (super fields first, then these, in the same order both ways).
 */
public class BookInfo extends BookFeedItem {

    long synckey;
    /**
     * Gson accepts either chapter_uid_str or chapter_uid; if both appear, the one read last wins.
     */
    @SerializedName(value = "chapter_uid_str", alternate = {"chapter_uid"})
    String chapter_uid;
    int chapter_offset;
    String startTTS;
    String endTTS;
    String from;
    long server_time;
    List<ChapterInfo> chapters_info;

    public BookInfo() {
    }

    /**
     * Mirrors writeToParcel field by field. A new field must be added at the same spot in both
     * methods, or every field after it is read from the wrong bytes.
     */
    protected BookInfo(Parcel in) {
        super(in);
        synckey = in.readLong();
        chapter_uid = in.readString();
        chapter_offset = in.readInt();
        startTTS = in.readString();
        endTTS = in.readString();
        from = in.readString();
        server_time = in.readLong();
        // A null list written by writeTypedList comes back as null here, so a book without
        // chapters stays null after the round trip.
        chapters_info = in.createTypedArrayList(ChapterInfo.CREATOR);
    }

    /**
     * Rebuilds a BookInfo through the protected constructor; newArray sizes the arrays used for
     * typed-list reads.
     */
    public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
            return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
            return new BookInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Super goes first, matching the super(in) call that opens the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(synckey);
        dest.writeString(chapter_uid);
        dest.writeInt(chapter_offset);
        dest.writeString(startTTS);
        dest.writeString(endTTS);
        dest.writeString(from);
        dest.writeLong(server_time);
        dest.writeTypedList(chapters_info);
    }

    public long getSynckey() {
        return synckey;
    }

    public String getChapterUid() {
        return chapter_uid;
    }

    public int getChapterOffset() {
        return chapter_offset;
    }

    public String getStartTTS() {
        return startTTS;
    }

    public void setStartTTS(String startTTS) {
        this.startTTS = startTTS;
    }

    public String getEndTTS() {
        return endTTS;
    }

    public void setEndTTS(String endTTS) {
        this.endTTS = endTTS;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The server's clock when it answered, to check the head unit's clock against.
     */
    public long getServer_time() {
        return server_time;
    }

    /**
     * May be null when the server sent no chapters_info.
     */
    public List<ChapterInfo> getChapters() {
        return chapters_info;
    }
}
