/*
 * Holds one audiobook entry from play history, with the last-played chapter index, title and
 * offset, the chapter count, playability and source info.
 */
package com.tencent.wecarflow.net.network.bean;

public class HistoyBookItemBean {

    String book_id;
    String artist;
    String title;
    String cover;
    /**
     * Index and offset of the last-played chapter, both stored as ints exactly as received.
     */
    int last_play_chapter_idx;
    String last_play_chapter_title;
    int last_play_chapter_offset;
    int chapter_count;
    int playable;
    private boolean selected;
    String unplayable_msg;
    /**
     * Unlike the album and radio history items, this field keeps its snake_case name, and its
     * getter is getSource_info.
     */
    String source_info;

    public String getBook_id() {
        return book_id;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public int getPlayable() {
        return playable;
    }

    public int getChapterCount() {
        return chapter_count;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public int getlast_play_chapter_index() {
        return last_play_chapter_idx;
    }

    public int getlast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public String getlast_play_chapter_title() {
        return last_play_chapter_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public boolean isPlayable() {
        // True only when playable equals 1; any other code, such as 0, returns false.
        return playable == 1;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
