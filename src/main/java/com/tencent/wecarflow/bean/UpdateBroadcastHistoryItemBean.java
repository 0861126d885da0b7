/*
 * Holds a broadcast history entry as five string fields filled through setters. With no getters,
 * the values can leave only through the private fields, by reflection or serialization.
 */
package com.tencent.wecarflow.bean;

/**
 * A broadcast to add to the play history.
 */
public class UpdateBroadcastHistoryItemBean {
    private String album_id;
    private String name;
    private String cover;
    private String start_time;
    private String source_info;

    public void setAlbumId(String albumId) {
        this.album_id = albumId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setStartTime(String startTime) {
        this.start_time = startTime;
    }

    public void setSourceInfo(String sourceInfo) {
        this.source_info = sourceInfo;
    }
}
