/*
 * Holds one audiobook entry from play history: id, title, cover, chapter count and the last played
 * chapter's index, offset and title, all read by field name. isPlayable turns the raw playable
 * code into a boolean, while the selection flag and source label are set by callers. Several
 * values have two getters under different names, for example getChapterCount and getChapter_count,
 * and each pair returns the same field.
 */
package com.tencent.wecarflow.bean;

public class HistoryBookItemBean {
    String book_id;
    String title;
    String cover;
    String artist;
    int chapter_count;
    /**
     * No unit or base is defined here; the value is stored and returned unchanged.
     */
    int last_play_chapter_idx;
    int last_play_chapter_offset;
    String last_play_chapter_title;
    int playable;
    String unplayable_msg;
    /**
     * Starts false and changes only through setSelected, unless the JSON happens to carry a
     * selected key.
     */
    private boolean selected;

    private String from;

    /**
     * Unlike the album and radio history beans, this field has no annotation, so it takes the
     * source_info key directly by its own name.
     */
    String source_info;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getArtist() {
        return artist;
    }

    // 章节名称
    public String getlast_play_chapter_title() {
        return last_play_chapter_title;
    }

    public int getPlayable() {
        return playable;
    }

    /**
     * True only for the code 1; any other value, including the 0 left by a missing key, gives
     * false.
     */
    public boolean isPlayable() {
        return playable == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the same field as getUnplayable_msg.
     */
    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    /**
     * Same value as getChapter_count.
     */
    public int getChapterCount() {
        return chapter_count;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public String getUnplayable_msg() {
        return unplayable_msg;
    }

    public void setUnplayable_msg(String unplayable_msg) {
        this.unplayable_msg = unplayable_msg;
    }

    public String getSource_info() {
        return source_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getLast_play_chapter_idx() {
        return last_play_chapter_idx;
    }

    public void setLast_play_chapter_idx(int last_play_chapter_idx) {
        this.last_play_chapter_idx = last_play_chapter_idx;
    }

    public int getLast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public void setLast_play_chapter_offset(int last_play_chapter_offset) {
        this.last_play_chapter_offset = last_play_chapter_offset;
    }

    public String getLast_play_chapter_title() {
        return last_play_chapter_title;
    }

    public void setLast_play_chapter_title(String last_play_chapter_title) {
        this.last_play_chapter_title = last_play_chapter_title;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    /**
     * Same value as getLast_play_chapter_idx.
     */
    public int getlast_play_chapter_index() {
        return last_play_chapter_idx;
    }

    /**
     * Same value as getLast_play_chapter_offset, despite the longer name.
     */
    public int getlast_play_chapter_offsetHistoryBookItemBean() {
        return last_play_chapter_offset;
    }
}
