/*
 * Describes one broadcast history entry as Gson reads it: album id, cover, title, track count,
 * last-played track position, playability, source info, plus the from and selected fields. Only
 * sourceInfo is mapped by annotation; every other field matches a JSON key of the same name.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class HistoryBroadcastItemBean {
    String album_id;
    String cover;
    /**
     * Neither from nor selected is transient, so Gson reads and writes them like the other fields;
     * selected is false until set.
     */
    private String from;
    /**
     * Both last-play values are ints and read as 0 when the reply omits them.
     */
    int last_play_track_duration;
    int last_play_track_play_time;
    /**
     * playable is an int, not a boolean, and is taken from the reply as it stands; this class does
     * not interpret it.
     */
    int playable;
    private boolean selected;
    @SerializedName("source_info")
    String sourceInfo;
    String title;
    /**
     * track_count is kept as a String, so callers must parse it before doing arithmetic.
     */
    String track_count;
    String unplayable_msg;

    public String getAlbum_id() {
        return this.album_id;
    }

    public String getCover() {
        return this.cover;
    }

    public String getFrom() {
        return this.from;
    }

    public int getLast_play_track_duration() {
        return this.last_play_track_duration;
    }

    public int getLast_play_track_play_time() {
        return this.last_play_track_play_time;
    }

    public int getPlayable() {
        return this.playable;
    }

    public String getSourceInfo() {
        return this.sourceInfo;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTrack_count() {
        return this.track_count;
    }

    public String getUnplayable_msg() {
        return this.unplayable_msg;
    }

    /**
     * Returns the same field as getUnplayable_msg, so either name reads what setUnplayable_msg
     * stores.
     */
    public String getunplayable_msg() {
        return this.unplayable_msg;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public void setUnplayable_msg(String unplayable_msg) {
        this.unplayable_msg = unplayable_msg;
    }
}
