/*
 * A write-only request bean. Setters fill eight snake_case fields, whose names become the request
 * keys when the object is serialized. No getters exist.
 */
package com.tencent.wecarflow.bean;

/**
 * A song list (album) play to add to the history: the song played, its index and when playing began (seconds as text).
 */
public class UpdateAlbumHistoryItemBean {
    private String album_id;
    private String artist;
    private String title;
    private String music_id;
    /**
     * cur_index and duration are primitives, so they are sent as 0 when never set.
     */
    private int cur_index;
    private long duration;
    /**
     * Held as a String; callers pass the seconds already formatted as text.
     */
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

    public void setMusicId(String musicId) {
        this.music_id = musicId;
    }

    public void setCurIndex(int curIndex) {
        this.cur_index = curIndex;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * The setter is spelled setStarTime but fills start_time.
     */
    public void setStarTime(String starTime) {
        this.start_time = starTime;
    }

    public void setSourceInfo(String sourceInfo) {
        this.source_info = sourceInfo;
    }
}
