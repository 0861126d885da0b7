/*
 * Holds the display data for one entry in a history tab: id, name, cover, detail text, counts kept
 * as strings, a play URL, a type, a duration, a show count and a playable flag. The class has no
 * logic; the accessors use camelCase names over snake_case fields, for example getListenNum reads
 * listen_num.
 */
package com.tencent.wecarflow.bean;

public class HistoryTabItemBean {
    private String id;
    private String name;
    private String cover;
    private String detail;
    /**
     * This count and song_num are strings, so callers must parse them before doing any arithmetic
     * and must handle null.
     */
    private String listen_num;
    private String song_num;
    private String song_play_url;
    private String type;
    /**
     * Long with no unit defined here; stays 0 until set.
     */
    private long itemDuration;
    /**
     * Starts at 0 and changes only through setShowNum.
     */
    private int show_num;

    /**
     * The flag is stored under the name isPlayable but written through setPlayable; it starts
     * false.
     */
    private boolean isPlayable;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getListenNum() {
        return listen_num;
    }

    public void setListenNum(String listen_num) {
        this.listen_num = listen_num;
    }

    public String getSongNum() {
        return song_num;
    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    public String getSongPlayUrl() {
        return song_play_url;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public void setItemDuration(long itemDuration) {
        this.itemDuration = itemDuration;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setShowNum(int show_num){
        this.show_num = show_num;
    }
    public int getShowNum(){
        return show_num;
    }

}
