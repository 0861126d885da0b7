/*
 * One liked song-list entry. Its fields come from JSON: album id, cover, title, song and listen
 * counts, artist, source info, playability and an unplayable message. It also has a selected flag
 * that can be read and set through isSelected and setSelected.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.google.gson.annotations.SerializedName;

public class LikeSongListItemBean {

    @SerializedName("album_id")
    private String albumId;

    private String cover;

    private String title;

    /**
     * Gson maps "song_num" to songNum and "listen_num" to listenNumber. The accessors use the
     * field names.
     */
    @SerializedName("song_num")
    private int songNum;

    @SerializedName("listen_num")
    private int listenNumber;

    private String artist;

    private boolean selected;

    /**
     * There is a getter, getSource_info, but no setter. Only parsing can fill this field.
     */
    private String source_info;

    /**
     * Because Gson builds this class with the no-arg constructor, playable stays 1 whenever the
     * JSON has no "playable" key.
     */
    private int playable = 1;

    /**
     * This is filled from "unplayable_msg" and is read through getUnplayableMsg and changed
     * through setUnplayableMsg.
     */
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    public String getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }

    public int getListenNumber() {
        return listenNumber;
    }

    public int getPlayable() {
        return playable;
    }

    public int getSongNum() {
        return songNum;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setListenNumber(int listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
