/*
 * Describes one entry shown under a history tab: cover, name, id, type, counts, detail text, a
 * song play URL, a playable flag and a duration.
 */
package com.tencent.wecarflow.net.network.bean;

public class HistoryTabItemBean {
    private String cover;
    private String name;
    private String id;
    private String type;
    /**
     * show_num is an int, while listen_num and song_num are strings, so only show_num can be
     * compared numerically without parsing.
     */
    private int show_num;
    private String listen_num;
    private String detail;
    private String song_num;
    private String song_play_url;
    /**
     * Defaults to false; setPlayable writes it and isPlayable reads it.
     */
    private boolean isPlayable;
    /**
     * Stored as a long and stays 0 until setItemDuration is called.
     */
    private long itemDuration;

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public long getItemDuration(){
        return itemDuration;
    }

    public String getListen_num() {
        return listen_num;
    }

    public String getName(){
        return name;
    }

    public int getShow_num(){
        return show_num;
    }

    /**
     * getSongNum and setSongNum map to the song_num field despite the different spelling.
     */
    public String getSongNum() {
        return song_num;
    }

    /**
     * Returns the raw song_play_url value with no null check.
     */
    public String getSongPlayUrl() {
        return song_play_url;
    }

    public String getType() {
        return type;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemDuration(long itemDuration){
        this.itemDuration = itemDuration;
    }

    public void setListen_num(String listen_num) {
        this.listen_num = listen_num;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public void setShow_num(int show_num){
        this.show_num = show_num;

    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
