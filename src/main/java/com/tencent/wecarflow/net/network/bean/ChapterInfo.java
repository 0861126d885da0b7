/*
 * Describes one entry in a book's chapter list: index, uid, title, word counts, offsets, paid
 * value and source info. Some values come in two separate fields, and source_info and word_count
 * have getters only.
 */
package com.tencent.wecarflow.net.network.bean;

public class ChapterInfo {

    /**
     * Reached through getChapterOffset and setChapterOffset; it is a separate field from offset
     * below, so writing one leaves the other unchanged.
     */
    int chapter_offset;
    int chapter_idx;

    public int getChapterOffset() {
        return chapter_offset;
    }

    int chapter_uid;
    int chapter_word_cnt;

    int paid;

    public int getOffset() {
        return offset;
    }

    /**
     * Read and written through getOffset and setOffset, which do not touch chapter_offset.
     */
    int offset;
    String source_info;
    public String getTitle() {
        return title;
    }
    String title;
    public int getChapter_idx() {
        return chapter_idx;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    public int getPaid() {
        return paid;
    }

    public String getSource_info() {
        return source_info;
    }

    /**
     * Separate from chapter_word_cnt; nothing here copies one into the other.
     */
    int word_count;
    public int getWord_count() {
        return word_count;
    }

    public void setChapterOffset(int chapter_offset) {
        this.chapter_offset = chapter_offset;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public void setChapter_word_cnt(int chapter_word_cnt) {
        this.chapter_word_cnt = chapter_word_cnt;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
