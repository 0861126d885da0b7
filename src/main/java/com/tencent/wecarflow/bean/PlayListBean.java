/*
 * Gathers one playlist or radio page: its songs, total count, display fields, favorite state,
 * paging offset and an optional error. Every String field starts as "" and the song list starts
 * empty, so getters return non-null values unless a setter is given null. A failed load can be
 * reported through the same object by setting a Throwable, which hasError checks.
 */
package com.tencent.wecarflow.bean;

import java.util.Collections;
import java.util.List;

/**
 * 播放列表实体类，包括常规歌单、电台等各类列表
 */
public class PlayListBean {
    /**
     * Collections.emptyList() cannot be changed; adding to it throws
     * UnsupportedOperationException, so callers must supply a list through setSongList before they
     * add items.
     */
    private List<BaseSongItemBean> songList = Collections.emptyList();
    private int total = 0;
    private int serviceId = 0;
    private String cover = "";
    private long contentPlayTime = 0;
    private String itemType = "";
    private int favorStatus = 0;
    private String id = "";
    private String title = "";
    private String subTitle = "";
    private String sourceInfo = "";
    private String area = "";
    /**
     * Offset for the next page request; it is 0 until set, like forbidFavor.
     */
    private int nextOffset;
    private int forbidFavor;

    /**
     * Non-null marks the result as failed; the other fields may still hold their defaults.
     */
    private Throwable throwable;

    /**
     * Public and without accessors, so callers read and write it directly; false by default.
     */
    public boolean isTail = false;

    public String getArea() {
        return area;
    }

    public long getContentPlayTime() {
        return contentPlayTime;
    }

    public String getCover() {
        return cover;
    }

    public int getFavorStatus() {
        return favorStatus;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public int getNextOffset() {
        return nextOffset;
    }

    public int getServiceId() {
        return serviceId;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public boolean hasError() {
        return throwable != null;
    }

    /**
     * Returns the stored int rather than a boolean.
     */
    public int isForbidFavor() {
        return forbidFavor;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setContentPlayTime(long contentPlayTime) {
        this.contentPlayTime = contentPlayTime;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFavorStatus(int favorStatus) {
        this.favorStatus = favorStatus;
    }

    public void setForbidFavor(int forbidFavor) {
        this.forbidFavor = forbidFavor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setNextOffset(int nextOffset) {
        this.nextOffset = nextOffset;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
