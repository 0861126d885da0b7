/*
 * Holds the artist, music id and title of one music history entry; the snake_case field music_id
 * is exposed through camel-case getMusicId and setMusicId.
 */
package com.tencent.wecarflow.bean;

public class DelMusicHistoryItemBean {

    private String artist;
    private String music_id;
    private String title;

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
