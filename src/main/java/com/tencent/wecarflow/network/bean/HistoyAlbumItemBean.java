/*
 * Holds one album entry from play history. Most fields are package-private and have only getters,
 * while id, cover, origin, selection, source info and listen count also have setters. Playability
 * is stored as an int flag and exposed both raw and as a boolean.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyAlbumItemBean {

    String album_id;
    String cover;
    String artist;
    String title;
    int music_count;
    String last_play_music_id;
    String last_play_music_title;
    int playable;
    String unplayable_msg;
    private String from;
    private boolean selected;
    /**
     * Maps the JSON key source_info onto the camelCase field, while the other fields use their own
     * names as keys.
     */
    @SerializedName(value = "source_info")
    String sourceInfo;
    /**
     * Starts at zero, so an entry without a listen count reads as 0 rather than failing.
     */
    private long listen_num = 0l;

    public long getListenNum() {
        return listen_num;
    }

    public void setListenNum(long listen_num) {
        this.listen_num = listen_num;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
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

    public int getMusicCount() {
        return music_count;
    }

    public String getlast_play_music_id() {
        return last_play_music_id;
    }

    public String getlast_play_music_title() {
        return last_play_music_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    /**
     * Only the exact value 1 counts as playable; 0, 2 or any other value returns false.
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
    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
