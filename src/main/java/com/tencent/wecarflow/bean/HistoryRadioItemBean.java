/*
 * Holds one radio album entry from play history: album id, title, cover, track count and the last
 * played track's id, title, play time and duration, read by field name through Gson. source_info
 * is mapped by annotation onto sourceInfo, while the selection flag and source label are set by
 * callers. isPlayable turns the raw playable code into a boolean. Several fields have two getters
 * under different names, so any one value can be read through either name.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryRadioItemBean {
    /**
     * Package-private fields with no annotation, so each one takes the JSON key spelled exactly
     * like it.
     */
    String album_id;
    String title;
    String cover;
    String artist;
    String last_play_track_id;
    String last_play_track_title;
    int track_count;
    /**
     * This field and the duration below are ints with no unit defined here; an absent key leaves
     * 0.
     */
    int last_play_track_play_time;
    int last_play_track_duration;
    int playable;
    String unplayable_msg;
    /**
     * The annotation maps the snake_case source_info key onto this camelCase field.
     */
    @SerializedName("source_info")
    String sourceInfo;

    private boolean selected;

    private String from;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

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

    public void setArtist(String artist) {
        this.artist = artist;
    }

    // 章节名称
    public String getlast_play_track_title() {
        return last_play_track_title;
    }

    public int getlast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public int getPlayable() {
        return playable;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    /**
     * Only the code 1 gives true; 0 or any other value gives false.
     */
    public boolean isPlayable() {
        return playable == 1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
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
    public int getTrack_count() {
        return track_count;
    }

    public void setTrack_count(int track_count) {
        this.track_count = track_count;
    }

    public int getLast_play_track_duration() {
        return last_play_track_duration;
    }

    public void setLast_play_track_duration(int last_play_track_duration) {
        this.last_play_track_duration = last_play_track_duration;
    }

    public String getUnplayable_msg() {
        return unplayable_msg;
    }

    public void setUnplayable_msg(String unplayable_msg) {
        this.unplayable_msg = unplayable_msg;
    }


    public void setLast_play_track_play_time(int last_play_track_play_time) {
        this.last_play_track_play_time = last_play_track_play_time;
    }

    public String getLast_play_track_title() {
        return last_play_track_title;
    }

    public void setLast_play_track_title(String last_play_track_title) {
        this.last_play_track_title = last_play_track_title;
    }

    /**
     * Same value as getTrack_count.
     */
    public int getTrackCount() {
        return track_count;
    }

    public String getLast_play_track_id() {
        return last_play_track_id;
    }

    public void setLast_play_track_id(String last_play_track_id) {
        this.last_play_track_id = last_play_track_id;
    }

    /**
     * Same value as getLast_play_track_id.
     */
    public String getlast_play_track_id() {
        return last_play_track_id;
    }

    /**
     * Same value as getlast_play_track_play_time.
     */
    public int getLast_play_track_play_timeHistoryRadioItemBean() {
        return last_play_track_play_time;
    }

    /**
     * Same value as getLast_play_track_duration.
     */
    public int getlast_play_track_durationHistoryRadioItemBean() {
        return last_play_track_duration;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
