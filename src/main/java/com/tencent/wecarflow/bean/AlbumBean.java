/*
 * Holds album data decoded from JSON where one value can arrive under either of two keys, such as
 * album_id or id. Each paired getter prefers the album_-prefixed field and falls back to the plain
 * one. The setters write only the prefixed fields, so a value set in code always beats the decoded
 * plain one. @Expose only matters when the Gson instance is configured to skip fields without it.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumBean {
    @Expose
    String id;
    @Expose
    String album_id;
    @Expose
    String title;
    @Expose
    String album_name;
    String source_info;
    String from;
    String album_from;
    String desc;
    String album_desc;
    String cover;
    String album_cover;

    /**
     * Filled from the JSON key "unplayable_msg" rather than the Java field name.
     */
    @SerializedName(value = "unplayable_msg")
    private String unplayableMsg;

    boolean selected;
    int show_num;
    int sub_num;
    private int playable;

    public String getAlbumCover() {
        return album_cover == null?cover:album_cover;
    }

    public String getAlbumDesc() {
        return album_desc == null?desc:album_desc;
    }

    public String getAlbumFrom() {
        return album_from == null?from:album_from;
    }

    /**
     * Only null triggers the fallback. For example, JSON carrying just "id":"42" gives "42", while
     * any non-null album_id is returned as is.
     */
    public String getAlbumId() {
        return album_id == null?id:album_id;
    }

    public String getAlbumName() {
        return album_name == null?title:album_name;
    }

    /**
     * A show_num of 0 counts as missing. For example, show_num 0 and sub_num 12 returns 12, so
     * setShowNum(0) brings the fallback back.
     */
    public int getShowNum() {
        return show_num == 0?sub_num:show_num;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public int getPlayable() {
        return playable;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setAlbumCover(String albumCover) {
        this.album_cover = albumCover;
    }

    public void setAlbumDesc(String albumDesc) {
        this.album_desc = albumDesc;
    }

    public void setAlbumFrom(String albumFrom) {
        this.album_from = albumFrom;
    }
    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setAlbumName(String albumName) {
        this.album_name = albumName;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowNum(int showNum) {
        this.show_num = showNum;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public boolean isSelected() {
        return selected;
    }


}
