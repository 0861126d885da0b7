/*
 * Data bean describing one chapter entry: uid, index, title, word counts, offsets, paid flag and
 * source info. Most fields have a getter and a setter; source_info and word_count have only
 * getters.
 */
package com.tencent.wecarflow.network.bean;

public class ChapterInfo {
    int chapter_uid;
    int chapter_idx;
    String title;
    int chapter_word_cnt;
    /**
     * Kept apart from chapter_offset; getOffset/setOffset and getChapterOffset/setChapterOffset
     * each touch only their own field.
     */
    int offset;
    int chapter_offset;
    /**
     * Separate from chapter_word_cnt; each getter returns only its own field.
     */
    int word_count;
    int paid;
    String source_info;

    public String getSource_info() {
        return source_info;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getWord_count() {
        return word_count;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setChapterOffset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
    }

    public int getChapterOffset() {
        return chapter_offset;
    }
}
