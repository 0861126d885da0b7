/*
 * Holds one search hit, and which fields matter depends on its kind. Albums use cover, detail and
 * listen counts, singers use a show count, and songs use play URLs at several qualities and
 * playability flags. Every field is private with a plain getter and setter, so nothing is checked
 * or derived here. Only the two unplayable fields carry SerializedName; under Gson's default
 * naming, every other JSON key equals the Java field name as written.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 与搜索相关的结果
 * <p>
 * 可能是song，也可能是singer，还有album
 */
public class SearchTabItemBean {

    private String id;
    private String name;

    // album
    private String cover;
    private String detail;

    /**
     * Counts arrive as strings, not numbers, so listen_num and song_num must be parsed before any
     * arithmetic.
     */
    private String listen_num;

    private String song_num;

    // singer
    private int show_num;

    /**
     * type is a free string, and nothing in this class checks it against the kinds listed above.
     */
    private String type;

    //song
    private String song_play_url;
    private String song_play_url_standard;
    private String song_play_url_hq;
    private String song_play_url_sq;

    /**
     * These annotations map snake_case JSON keys onto camelCase fields. Without them, default
     * naming would leave these two fields unfilled.
     */
    @SerializedName("unplayable_code")
    private int unplayableCode;
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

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
     * getSongNum and setSongNum wrap song_num. The accessors can be renamed freely, but renaming
     * the field changes the key it reads.
     */
    public String getSongNum() {
        return song_num;
    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    /**
     * These flags and the duration have no SerializedName, so their keys are the field names
     * exactly as written, including the lower-case isonly.
     */
    private boolean isPlayable;
    private boolean isTryPlayable;
    private boolean isVip;
    private boolean isonly;
    /**
     * itemDuration is a long and stays 0 when the response omits it. This class does not fix its
     * unit.
     */
    private long itemDuration;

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

    public String getSongPlayUrlStandard() {
        return song_play_url_standard;
    }

    public void setSongPlayUrlStandard(String song_play_url_standard) {
        this.song_play_url_standard = song_play_url_standard;
    }

    public String getSongPlayUrlHq() {
        return song_play_url_hq;
    }

    public void setSongPlayUrlHq(String song_play_url_hq) {
        this.song_play_url_hq = song_play_url_hq;
    }

    public String getSongPlayUrlSq() {
        return song_play_url_sq;
    }

    public void setSongPlayUrlSq(String song_play_url_sq) {
        this.song_play_url_sq = song_play_url_sq;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public boolean isTryPlayable() {
        return isTryPlayable;
    }

    public void setTryPlayable(boolean tryPlayable) {
        isTryPlayable = tryPlayable;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    /**
     * isOnly and setOnly read and write the lower-case isonly field.
     */
    public boolean isOnly() {
        return isonly;
    }

    public void setOnly(boolean only) {
        isonly = only;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public int getUnplayableCode() {
        return unplayableCode;
    }

    public void setUnplayableCode(int unplayableCode) {
        this.unplayableCode = unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
