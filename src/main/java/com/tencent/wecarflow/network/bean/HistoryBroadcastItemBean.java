/*
 * Bean for one broadcast history entry: album id, cover, last-played track duration and play time,
 * playable flag, title, track count and source info, plus a selected flag. Each field has a getter
 * and a setter.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryBroadcastItemBean {
    String album_id;
    String cover;
    int last_play_track_duration;
    int last_play_track_play_time;
    /**
     * Kept as an int flag rather than a boolean; getPlayable returns the raw value.
     */
    int playable;
    String title;
    /**
     * The track count is a String, not an int.
     */
    String track_count;

    /**
     * Gson reads and writes this field under the key source_info, while Java code uses sourceInfo.
     */
    @SerializedName("source_info")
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

    public int getLast_play_track_duration() {
        return last_play_track_duration;
    }

    public void setLast_play_track_duration(int last_play_track_duration) {
        this.last_play_track_duration = last_play_track_duration;
    }

    public int getLast_play_track_play_time() {
        return last_play_track_play_time;
    }

    public void setLast_play_track_play_time(int last_play_track_play_time) {
        this.last_play_track_play_time = last_play_track_play_time;
    }


    public int getPlayable(){
        return playable;
    }

    public void setPlayable(int playable){
        this.playable = playable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrack_count() {
        return track_count;
    }

    public void setTrack_count(String track_count) {
        this.track_count = track_count;
    }

    /**
     * Set only through setSelected; because it is neither static nor transient, Gson still
     * includes it when it serializes this bean.
     */
    private boolean selected;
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
