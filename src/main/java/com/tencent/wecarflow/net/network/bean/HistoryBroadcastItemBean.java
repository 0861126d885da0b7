/*
 * Holds one podcast entry from play history: album id, cover, title, track count and how far the
 * last track was played, plus a client-side selected flag.
 */
package com.tencent.wecarflow.net.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 播客模块各字段
 */

public class HistoryBroadcastItemBean {
    String album_id;
    String cover;
    /**
     * Raw playable flag; unlike the album, book and radio history items, this class offers no
     * boolean helper over it.
     */
    int playable;
    /**
     * Read from and written to the JSON key source_info, while the Java field keeps its camel-case
     * name.
     */
    @SerializedName("source_info")
    String sourceInfo;
    String title;
    /**
     * The track count arrives as text, not a number, so it has to be parsed before any arithmetic.
     */
    String track_count;
    /**
     * Duration and play position of the last-played track are stored as given, with no bounds
     * check between them.
     */
    int last_play_track_duration;
    int last_play_track_play_time;
    /**
     * Client-side selection state that starts false; it is private, so only isSelected and
     * setSelected reach it.
     */
    private boolean selected;

    public String getAlbum_id() {
        return album_id;
    }

    public String getCover() {
        return cover;
    }

    public int getLast_play_track_duration() {
        return last_play_track_duration;
    }

    public int getLast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public int getPlayable() {
        return playable;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getTrack_count() {
        return track_count;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLast_play_track_duration(int last_play_track_duration) {
        this.last_play_track_duration = last_play_track_duration;
    }

    public void setLast_play_track_play_time(int last_play_track_play_time) {
        this.last_play_track_play_time = last_play_track_play_time;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack_count(String track_count) {
        this.track_count = track_count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
