/*
 * Holds a radio history entry: the album with its artist, title and cover; the track with its id,
 * title and index; the duration; the position reached; and the start time. Setters only, so the
 * private fields are read by reflection or serialization.
 */
package com.tencent.wecarflow.bean;

/**
 * A radio program play to add to the history, with the position reached (audio_time).
 */
public class UpdateRadioHistoryItemBean {
    private String album_id;
    private String artist;
    private String title;
    private String cover;
    private String track_id;
    private String track_title;
    private int cur_index;
    private long duration;
    /**
     * audio_time is a string while duration is a long, so the two are set in different forms.
     */
    private String audio_time;
    private String start_time;
    private String source_info;

    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTrackId(String trackId) {
        this.track_id = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.track_title = trackTitle;
    }

    public void setCurIndex(int curIndex) {
        this.cur_index = curIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAudioTime(String audioTime) {
        this.audio_time = audioTime;
    }

    /**
     * setStarTime fills start_time.
     */
    public void setStarTime(String starTime) {
        this.start_time = starTime;
    }

    public void setSourceInfo(String sourceInfo) {
        this.source_info = sourceInfo;
    }
}
