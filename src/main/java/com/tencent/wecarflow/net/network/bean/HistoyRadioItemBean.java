/*
 * Holds one radio album entry from play history: the last-played track's id, title, duration and
 * play time, the track count, playability, source info and a client-side selected flag.
 */
package com.tencent.wecarflow.net.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoyRadioItemBean {

    String album_id;
    String artist;
    String title;
    String cover;
    String last_play_track_id;
    String last_play_track_title;
    int last_play_track_duration;
    int last_play_track_play_time;
    /**
     * track_count is an int here, whereas the podcast history item stores its track count as a
     * string.
     */
    int track_count;
    int playable;
    private boolean selected;
    String unplayable_msg;
    /**
     * Bound to the JSON key source_info even though the field is camel-cased.
     */
    @SerializedName("source_info")
    String sourceInfo;

    public String getAlbum_id() {
        return album_id;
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

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackCount() {
        return track_count;
    }

    /**
     * Getters for the last-played track data keep the lower-case getlast_play_ prefix, unlike
     * getTrackCount, so they do not follow one naming pattern.
     */
    public int getlast_play_track_duration() {
        return last_play_track_duration;
    }

    public String getlast_play_track_id() {
        return last_play_track_id;
    }

    public int getlast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public String getlast_play_track_title() {
        return last_play_track_title;
    }

    public String getunplayable_msg() {
        return unplayable_msg;
    }

    public boolean isPlayable() {
        // Maps the numeric code to a boolean: 1 gives true, and every other value gives false.
        return playable == 1;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
