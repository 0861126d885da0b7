/*
 * Describes a book item for playback, adding chapter, text-to-speech, word-count and source fields
 * to the shared media bean. For Android Parcel transport, the base fields are written first, then
 * these in one fixed order. Both readFromParcel and the protected constructor read them back in
 * that same order, so a new field must go at the same position in all three. getItemType always
 * reports the book type. Offset and sync key are kept in the inherited extras Bundle rather than
 * in fields, so they travel with the base part of the parcel.
 */
package com.tencent.wecarflow.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseBookItemBean extends BaseMediaBean {

    public BaseBookItemBean() {
    }

    /**
     * Starts as an empty string, but a parcel carrying null sets it to null; getChapterName hides
     * that by returning "" while getmChapterName returns the raw value.
     */
    private String mChapterName = "";
    private boolean mIsOver;
    private String startTTS;
    private String endTTS;
    private String curChapterSourceInfo;
    /**
     * Null on a bean built by the default constructor until setChapters is called; after
     * unparceling it is always a fresh list, empty when no chapters were written.
     */
    private List<ChapterInfo> chapters;
    private int wordCount;
    private String from = "";

    /**
     * Lets Android rebuild this subclass from a parcel, so the book fields are read back instead
     * of only the base fields.
     */
    public static final Parcelable.Creator<BaseBookItemBean> CREATOR
            = new Parcelable.Creator<BaseBookItemBean>() {
        public BaseBookItemBean createFromParcel(Parcel in) {
            return new BaseBookItemBean(in);
        }

        public BaseBookItemBean[] newArray(int size) {
            return new BaseBookItemBean[size];
        }
    };


    @Override
    public void readFromParcel(Parcel in) {
        // Reads the base fields first, then the fields this class adds, in the same order they are
        // written in writeToParcel.
        super.readFromParcel(in);
        mChapterName = in.readString();
        mIsOver = in.readByte() != 0;
        startTTS = in.readString();
        endTTS = in.readString();
        curChapterSourceInfo = in.readString();
        chapters = new ArrayList<>();
        in.readList(chapters, ChapterInfo.class.getClassLoader());
        wordCount = in.readInt();
        from = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mChapterName);
        // Stored as one byte, 1 for true and 0 for false; the read side treats any non-zero byte
        // as true.
        dest.writeByte(this.mIsOver ? (byte) 1 : (byte) 0);
        dest.writeString(startTTS);
        dest.writeString(endTTS);
        dest.writeString(curChapterSourceInfo);
        dest.writeList(chapters);
        dest.writeInt(wordCount);
        dest.writeString(from);
    }

    protected BaseBookItemBean(Parcel in) {
        super(in);
        mChapterName = in.readString();
        mIsOver = in.readByte() != 0;
        startTTS = in.readString();
        endTTS = in.readString();
        curChapterSourceInfo = in.readString();
        chapters = new ArrayList<>();
        in.readList(chapters, ChapterInfo.class.getClassLoader());
        wordCount = in.readInt();
        from = in.readString();
    }

    /**
     * Ignores the inherited itemType field, which is still parcelled, so a book bean reports the
     * book type even if setItemType was called.
     */
    @Override
    public String getItemType() {
        return TYPE_BOOK;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getChapterName() {
        if (TextUtils.isEmpty(mChapterName))
            return "";
        else {
            return mChapterName;
        }
    }

    public String getmChapterName() {
        return mChapterName;
    }

    public void setmChapterName(String mChapterName) {
        this.mChapterName = mChapterName;
    }

    public int getWordCount() {
        return wordCount;
    }

    public boolean ismIsOver() {
        return mIsOver;
    }

    public void setmIsOver(boolean mIsOver) {
        this.mIsOver = mIsOver;
    }

    public String getStartTTSBaseBookItemBean() {
        return startTTS;
    }

    public String getEndTTS() {
        return endTTS;
    }

    public String getCurChapterSourceInfo() {
        return curChapterSourceInfo;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    /**
     * mIsOver backs this override as well as ismIsOver and setmIsOver, replacing the base class's
     * constant false.
     */
    @Override
    public boolean isItemOver() {
        return mIsOver;
    }

    /**
     * Puts the value into the extras Bundle, which getExtras creates if needed, so it is parcelled
     * with the base fields; a repeat call overwrites the earlier offset.
     */
    public void setOffset(int offset) {
        getExtras().putInt(BaseMediaBean.KEY_BOOK_OFFSET, offset);
    }

    public void setSyncKey(long syncKey) {
        getExtras().putLong(BaseMediaBean.KEY_BOOK_SYNC, syncKey);
    }

    @Override
    public void setItemOver(boolean mIsOver) {
        this.mIsOver = mIsOver;
    }

    public void setChapterName(String mChapterName) {
        this.mChapterName = mChapterName;
    }

    public void setStartTTS(String startTTS) {
        this.startTTS = startTTS;
    }

    public void setEndTTS(String endTTS) {
        this.endTTS = endTTS;
    }

    public void setCurChapterSourceInfoBaseBookItemBean(String curChapterSourceInfo) {
        this.curChapterSourceInfo = curChapterSourceInfo;
    }

    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
