/*
 * Extends BookFeedItem with a book's reading state: the current chapter's index, uid, name, offset
 * and word count, the chapter list, two TTS strings, favor and paid values and a sync key. The
 * fields are package-private, so classes in this package can read and write them without going
 * through the accessors.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.bean.BookFeedItem;

import java.util.List;

public class BookInfo extends BookFeedItem {
    int chapter_idx;
    String chapter_name;
    int chapter_offset;
    int chapter_uid;
    int chapter_word_cnt;
    /**
     * Exposed through getChapters and setChapters, which hand over this same list reference and do
     * not copy it.
     */
    List<ChapterInfo> chapters_info;
    String endTTS;
    /**
     * Has a getter but no setter here, so through this class's methods it can only be read.
     */
    int favor_status;
    int paid;
    String startTTS;
    long synckey;

    public int getChapter_idx() {
        return chapter_idx;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public int getChapter_offset() {
        return chapter_offset;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    public List<ChapterInfo> getChapters() {
        return chapters_info;
    }

    public String getEndTTS() {
        return endTTS;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public int getPaid() {
        return paid;
    }

    public String getStartTTS() {
        return startTTS;
    }

    public long getSynckey() {
        return synckey;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setChapter_offset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;

    }

    public void setChapter_word_cnt(int chapter_word_cnt) {
        this.chapter_word_cnt = chapter_word_cnt;
    }

    public void setChapters(List<ChapterInfo> chapters_info) {
        this.chapters_info = chapters_info;
    }

    public void setEndTTS(String endTTS) {
        this.endTTS = endTTS;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setStartTTS(String startTTS) {
        this.startTTS = startTTS;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }
}
