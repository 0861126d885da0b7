/*
 * Book-type media item. It adds a chapter name, start and end TTS text, a chapter list, a word
 * count and an over flag to BaseMediaBean. Its item type is fixed as TYPE_BOOK. isItemOver and
 * setItemOver hold real state here, where the base methods do nothing. Offset and sync key are not
 * fields: they are written into the inherited extras Bundle under KEY_BOOK_OFFSET and
 * KEY_BOOK_SYNC.
 */
package com.tencent.wecarflow.network.bean;

import android.text.TextUtils;

import java.util.List;

public class BaseBookItemBean extends BaseMediaBean {
    private boolean mIsOver;
    private String mChapterName = "";

    private String startTTS;
    private String endTTS;

    // 该条目中的全部章节信息
    private List<ChapterInfo> chapters;

    // 该条目中的当前播放的章节的 source_info信息
    private String curChapterSourceInfo;

    // 字数
    private int wordCount;

    public void setChapterName(String chapterName) {
        this.mChapterName = chapterName;
    }

    public String getChapterName() {
        // A chapter name set to null comes back as "", so callers get a non-null string.
        if (TextUtils.isEmpty(mChapterName)) {
            return "";
        }
        return mChapterName;
    }

    public void setOffset(int offset) {
        // getExtras recreates the Bundle if setExtras(null) cleared it, so this write never hits a
        // null.
        getExtras().putInt(KEY_BOOK_OFFSET, offset);
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setSyncKey(long syncKey) {
        getExtras().putLong(KEY_BOOK_SYNC, syncKey);
    }

    @Override
    public boolean isItemOver() {
        return mIsOver;
    }

    @Override
    public void setItemOver(boolean isOver) {
        mIsOver = isOver;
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

    @Override
    public String getItemType() {
        // Ignores any value given to setItemType; a book item reports TYPE_BOOK regardless.
        return TYPE_BOOK;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }

    public String getCurChapterSourceInfo() {
        return curChapterSourceInfo;
    }

    public void setCurChapterSourceInfo(String curChapterSourceInfo) {
        this.curChapterSourceInfo = curChapterSourceInfo;
    }
}
