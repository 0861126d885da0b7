/*
 * Holds one radio album entry from play history, with its track count and the last played track's
 * id, title, duration and play time. Playability arrives as an int and isPlayable turns it into a
 * boolean. Selection state and source info can be changed through setters.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyRadioItemBean {

    String album_id;
    String cover;
    String artist;
    String title;
    int track_count;
    String last_play_track_id;
    String last_play_track_title;
    /**
     * No unit is fixed for duration or play time; both are plain ints returned unchanged by their
     * getters.
     */
    int last_play_track_duration;
    int last_play_track_play_time;
    int playable;
    String unplayable_msg;
    private boolean selected;
    /**
     * The JSON key source_info is bound to the camelCase sourceInfo field.
     */
    @SerializedName(value = "source_info")
    String sourceInfo;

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

    public int getTrackCount() {
        return track_count;
    }

    public String getlast_play_track_id() {
        return last_play_track_id;
    }

    public String getlast_play_track_title() {
        return last_play_track_title;
    }

    public int getlast_play_track_duration() {
        return last_play_track_duration;
    }

    public int getlast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    /**
     * Returns true only when playable is exactly 1; an absent value stays 0 and yields false.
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
