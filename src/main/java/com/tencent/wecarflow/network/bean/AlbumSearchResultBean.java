/*
 * One album in an album search result, with fields named after the response keys and plain getters
 * and setters. Only album_name and album_id carry @Expose. This matters only when Gson is built
 * with excludeFieldsWithoutExposeAnnotation: then those two are the only fields of this class that
 * are read or written. selected is client-side state, not a response value.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.annotations.Expose;

/**
 * 专辑搜索的搜索结果
 */

public class AlbumSearchResultBean extends BaseMediaBean {

    String album_from;
    String album_cover;         //专辑封面URL
    @Expose
    String album_name;           //专辑名
    @Expose
    String album_id;             //专辑ID
    String album_desc;           //专辑简介
    int show_num;                   //专辑下的节目总数
    boolean selected;               //用于选中效果
    /**
     * Kept as a raw int from the response; no boolean conversion is done here.
     */
    int playable;
    String unplayable_msg;

    public String getAlbum_from() {
        return album_from;
    }

    public void setAlbum_from(String album_from) {
        this.album_from = album_from;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_desc() {
        return album_desc;
    }

    public void setAlbum_desc(String album_desc) {
        this.album_desc = album_desc;
    }

    public int getShow_num() {
        return show_num;
    }

    public void setShow_num(int show_num) {
        this.show_num = show_num;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPlayable() {
        return playable;
    }

    public void setPlayable(int playable) {
        this.playable = playable;
    }

    /**
     * The accessor names are camel case, while the field keeps the response key unplayable_msg.
     */
    public String getUnplayableMsg() {
        return unplayable_msg;
    }

    public void setUnplayableMsg(String unplayable_msg) {
        this.unplayable_msg = unplayable_msg;
    }
}
