/*
 * Carries one chapter of a book, filled from JSON by Gson and passed between Android components as
 * a Parcelable. writeToParcel, the Parcel constructor and readFromParcel each move the same seven
 * fields in one fixed order, so adding or reordering a field means changing all three together.
 * word_count and source_info have getters but no setters, so only parsing or unparcelling sets
 * them.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChapterInfo implements Parcelable {

    /**
     * Accepts chapter_uid_str or chapter_uid when reading; chapter_uid_str is the key written.
     */
    @SerializedName(value = "chapter_uid_str", alternate = {"chapter_uid"})
    String chapter_uid;
    int chapter_idx;
    String title;
    int offset;
    int word_count;
    int chapter_offset;
    String source_info;

    public int getChapterIdx() {
        return chapter_idx;
    }

    public int getChapterOffset() {
        return chapter_offset;
    }

    public String getChapterUid() {
        return chapter_uid;
    }

    public int getOffset() {
        return offset;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public ChapterInfo() {
    }

    public int getWordCount() {
        return word_count;
    }

    /**
     * Overwrites this instance's fields from the parcel, reading the same sequence as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel dest) {
        chapter_uid = dest.readString();
        chapter_idx = dest.readInt();
        title = dest.readString();
        offset = dest.readInt();
        word_count = dest.readInt();
        chapter_offset = dest.readInt();
        source_info = dest.readString();
    }

    public void setChapterIdx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapterOffset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
    }

    public void setChapterUid(String chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        // Returning 0 means no file descriptors are among the parcelled fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is uid, index, title, offset, word count, chapter offset, then source info;
        // readers must follow it exactly, or values land in the wrong fields.
        dest.writeString(chapter_uid);
        dest.writeInt(chapter_idx);
        dest.writeString(title);
        dest.writeInt(offset);
        dest.writeInt(word_count);
        dest.writeInt(chapter_offset);
        dest.writeString(source_info);
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ChapterInfo> CREATOR = new Parcelable.Creator<ChapterInfo>() {
        @Override
        public ChapterInfo createFromParcel(Parcel in) {
            return new ChapterInfo(in);
        }

        @Override
        public ChapterInfo[] newArray(int size) {
            return new ChapterInfo[size];
        }
    };

    protected ChapterInfo(Parcel in) {
        chapter_uid = in.readString();
        chapter_idx = in.readInt();
        title = in.readString();
        offset = in.readInt();
        word_count = in.readInt();
        chapter_offset = in.readInt();
        source_info = in.readString();
    }
}
