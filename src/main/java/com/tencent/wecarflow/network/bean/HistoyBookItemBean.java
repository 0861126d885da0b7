/*
 * Holds one audiobook entry from play history, including where playback last stopped: chapter
 * index, offset and title. Unlike the album and radio items, it keeps source_info under its own
 * snake_case name with no annotation.
 */
package com.tencent.wecarflow.network.bean;

public class HistoyBookItemBean {
    String book_id;
    String source_info;
    String cover;
    String artist;
    String title;
    int chapter_count;
    int last_play_chapter_idx;
    int last_play_chapter_offset;
    String last_play_chapter_title;
    int playable;
    String unplayable_msg;
    private boolean selected;

    public String getSource_info() {
        return source_info;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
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

    public String getTitle() {
        return title;
    }

    public int getChapterCount() {
        return chapter_count;
    }

    /**
     * Returns the stored chapter index as it is; no bounds check against chapter_count is made
     * here.
     */
    public int getlast_play_chapter_index() {
        return last_play_chapter_idx;
    }

    public String getlast_play_chapter_title() {
        return last_play_chapter_title;
    }

    public int getlast_play_chapter_offset() {
        return last_play_chapter_offset;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    /**
     * As with the other history items, playable == 1 is the only true case; a missing field leaves
     * it at 0, so the result is false.
     */
    public boolean isPlayable() {
        return playable == 1;
    }

    public int getPlayable() {
        return playable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
