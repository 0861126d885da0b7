/*
 * A write-only request bean: setters fill the three fields, and serialization reads them, since
 * there are no getters.
 */
package com.tencent.wecarflow.bean;

/**
 * An album to delete from the play history; the fields keep their snake_case names for the request body.
 */
public class DelAlbumHistoryItemBean {
    /**
     * Field names are the keys sent, so renaming a field changes the request.
     */
    private String album_id;
    private String artist;
    private String title;

    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
