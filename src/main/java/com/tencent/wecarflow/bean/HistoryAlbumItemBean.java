/*
 * Holds one album entry from play history, read by field name through Gson, plus two fields that
 * the UI sets: a selection flag and a source label. isPlayable turns the raw playable code into a
 * boolean. Some getters keep the snake_case field names, such as getlast_play_music_id, while
 * others use camelCase, so callers must use the exact names shown.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryAlbumItemBean {
    /**
     * Package-private fields with no annotation, so each one maps to the JSON key spelled exactly
     * like it.
     */
    String album_id;
    String title;
    String cover;
    String artist;
    String last_play_music_id;
    String last_play_music_title;
    int music_count;
    int playable;
    String unplayable_msg;
    /**
     * The annotation maps the snake_case source_info key onto this camelCase field.
     */
    @SerializedName("source_info")
    String sourceInfo;
    /**
     * Starts at 0, so an album whose response lacks the key reports zero plays.
     */
    private long listen_num = 0;// 专辑播放次数
    private String from;

    /**
     * Starts false and is changed only through setSelected, unless the JSON happens to carry a
     * selected key.
     */
    private boolean selected;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public long getListenNum() {
        return listen_num;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setListenNum(long listen_num) {
        this.listen_num = listen_num;
    }

    public String getArtist() {
        return artist;
    }

    public String getlast_play_music_id() {
        return last_play_music_id;
    }

    public String getlast_play_music_title() {
        return last_play_music_title;
    }

    public int getMusicCount() {
        return music_count;
    }

    public int getPlayable() {
        return playable;
    }

    /**
     * Only the code 1 counts as playable; 0, 2 or a missing key all give false.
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

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
