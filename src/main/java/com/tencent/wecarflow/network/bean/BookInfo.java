/*
 * Book feed item extended with chapter-level fields: sync key, current chapter uid, index, name,
 * word count, paid flag and offset, start and end TTS strings, a list of ChapterInfo entries and a
 * favor status. The fields are package-private, so classes in this package can read them directly;
 * the accessors only get and set them, and favor_status has a getter but no setter.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.bean.BookFeedItem;

import java.util.List;

public class BookInfo extends BookFeedItem {

    /**
     * Held as a long, wider than the int chapter fields.
     */
    long synckey;
    int chapter_uid;
    int chapter_idx;
    String chapter_name;
    int chapter_word_cnt;
    /**
     * Stored as an int rather than a boolean; getPaid returns the raw value.
     */
    int paid;
    int chapter_offset;
    String startTTS;
    String endTTS;

    List<ChapterInfo> chapters_info;
    int favor_status;

    public long getSynckey() {
        return synckey;
    }

    public void setSynckey(long synckey) {
        this.synckey = synckey;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    public void setChapter_word_cnt(int chapter_word_cnt) {
        this.chapter_word_cnt = chapter_word_cnt;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getChapter_offset() {
        return chapter_offset;
    }

    public void setChapter_offset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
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

    /**
     * Returns null when nothing has set chapters_info, since no empty default list is created.
     */
    public List<ChapterInfo> getChapters() {
        return chapters_info;
    }

    public void setChapters(List<ChapterInfo> chapters_info) {
        this.chapters_info = chapters_info;
    }

    public int getFavor_status() {
        return favor_status;
    }
}
