/*
 * Plain data holder for one history tab entry: display text, counts, duration, type, play URL and
 * a playable flag. Each field has a getter and setter with no logic between them.
 */
package com.tencent.wecarflow.network.bean;

public class HistoryTabItemBean {

    private String id;

    private String name;

    private String cover;

    private String detail;

    /**
     * listen_num is kept as a String, unlike the long listen count in HistoyAlbumItemBean, so
     * callers must parse it themselves if they need a number.
     */
    private String listen_num;

    private String song_num;

    /**
     * No unit is fixed for the duration here; it is stored and returned unchanged as a long.
     */
    private long itemDuration;

    private String type;

    private String song_play_url;

    private boolean isPlayable;

    private int show_num;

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

    public String getListen_num() {
        return listen_num;
    }

    public void setListen_num(String listen_num) {
        this.listen_num = listen_num;
    }

    /**
     * The accessor is named getSongNum while the field is song_num; Gson binds the field name, not
     * the accessor, so renaming either has different effects.
     */
    public String getSongNum() {
        return song_num;
    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public void setItemDuration(long itemDuration) {
        this.itemDuration = itemDuration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSongPlayUrl() {
        return song_play_url;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }
}
