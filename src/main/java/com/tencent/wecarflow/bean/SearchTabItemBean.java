/*
 * Search tab item holding display text, counts, playability flags and four alternative play URLs.
 * Gson binds unplayable_code and unplayable_msg through annotations, and every other field maps by
 * its own name, so renaming a field silently changes its JSON key. Accessors give snake_case
 * fields camelCase method names but pass values through unchanged.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class SearchTabItemBean {

    private String cover;
    private String detail;
    private String id;
    /**
     * The key for this flag is isPlayable, not playable, because the field name is used as the
     * key. isPlayable and setPlayable both act on this field.
     */
    private boolean isPlayable;
    private boolean isTryPlayable;
    private boolean isVip;
    /**
     * The lower-case isonly is the key. isOnly and setOnly are its accessors, and setOnly takes
     * its argument under the name onlyflag.
     */
    private boolean isonly;
    /**
     * Stored as a long with no unit stated here. Callers set and read the raw number.
     */
    private long itemDuration;
    /**
     * listen_num and song_num are strings while show_num is an int, so comparing the string counts
     * as numbers needs parsing by the caller.
     */
    private String listen_num;
    private String name;
    private int show_num;
    private String song_num;
    /**
     * Four separate URL fields with no fallback between them. An empty hq URL does not make
     * getSongPlayUrlHq return the standard one.
     */
    private String song_play_url;
    private String song_play_url_hq;
    private String song_play_url_sq;
    private String song_play_url_standard;
    private String type;
    /**
     * unplayableCode stays 0 when its key is absent, and unplayableMsg stays null.
     */
    @SerializedName("unplayable_code")
    private int unplayableCode;
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    public String getCover() {
        return cover;
    }

    public String getDetail() {
        return detail;
    }

    public String getId() {
        return id;
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public String getListenNum() {
        return listen_num;
    }

    public String getName() {
        return name;
    }

    public int getShowNum() {
        return show_num;
    }

    public String getSongNum() {
        return song_num;
    }

    public String getSongPlayUrl() {
        return song_play_url;
    }

    public String getSongPlayUrlHq() {
        return song_play_url_hq;
    }

    public String getSongPlayUrlSq() {
        return song_play_url_sq;
    }

    public String getSongPlayUrlStandard() {
        return song_play_url_standard;
    }

    public String getType() {
        return type;
    }

    public int getUnplayableCode() {
        return unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public boolean isOnly() {
        return isonly;
    }

    public boolean isPlayable() {
        return isPlayable;
    }

    public boolean isTryPlayable() {
        return isTryPlayable;
    }

    public boolean isVip() {
        return isVip;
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

    public void setItemDuration(long itemDuration) {
        this.itemDuration = itemDuration;
    }

    public void setListenNum(String listen_num) {
        this.listen_num = listen_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnly(boolean onlyflag) {
        this.isonly = onlyflag;
    }

    public void setPlayable(boolean playable) {
        isPlayable = playable;
    }

    public void setShowNum(int show_num) {
        this.show_num = show_num;
    }

    public void setSongNum(String song_num) {
        this.song_num = song_num;
    }

    public void setSongPlayUrl(String song_play_url) {
        this.song_play_url = song_play_url;
    }

    public void setSongPlayUrlHq(String song_play_url_hq) {
        this.song_play_url_hq = song_play_url_hq;
    }

    public void setSongPlayUrlSq(String song_play_url_sq) {
        this.song_play_url_sq = song_play_url_sq;
    }

    public void setSongPlayUrlStandard(String song_play_url_standard) {
        this.song_play_url_standard = song_play_url_standard;
    }

    public void setTryPlayable(boolean tryPlayable) {
        isTryPlayable = tryPlayable;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnplayableCode(int unplayableCode) {
        this.unplayableCode = unplayableCode;
    }

    public void setUnplayableMsg(String unplayableMsg) {
            this.unplayableMsg = unplayableMsg;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
