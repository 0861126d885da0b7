/*
 * One broadcast history entry to delete, identified only by album_id.
 */
package com.tencent.wecarflow.net.network.bean;

public class DelBroadcastHistoryItemBean {

    private String album_id;

    public String getAlbumId() {
        return album_id;
    }

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }
}
