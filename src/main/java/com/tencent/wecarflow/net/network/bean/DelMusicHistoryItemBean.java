/*
 * One music history entry to delete: music_id, reached through getMusicId and setMusicId, plus
 * title and artist.
 */
package com.tencent.wecarflow.net.network.bean;

public class DelMusicHistoryItemBean {

    private String music_id;

    private String title;

    private String artist;

    public String getArtist() {
        return artist;
    }

    public String getMusicId() {
        return music_id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setMusicId(String music_id) {
        this.music_id = music_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
