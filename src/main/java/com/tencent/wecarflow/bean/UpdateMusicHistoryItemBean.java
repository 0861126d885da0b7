/*
 * Holds a song history entry: album and song ids, artist, title, duration and progress as longs,
 * and start time and source info as strings. Setters only, so the private fields are read by
 * reflection or serialization.
 */
package com.tencent.wecarflow.bean;

/**
 * A song play to add to the history, with how far it was played.
 */
public class UpdateMusicHistoryItemBean {
    private String album_id;
    private String music_id;
    private String artist;
    private String title;
    private long duration;
    /**
     * Progress and duration are plain longs with no range check, and either may be set alone.
     */
    private long progress;
    private String start_time;
    private String source_info;

    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setMusicId(String musicId) {
        this.music_id = musicId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setProgress(long progress) {
        this.progress = progress;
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
