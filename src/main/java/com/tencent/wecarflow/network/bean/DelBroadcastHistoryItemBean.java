/*
 * Item bean holding one album id, read and written through getAlbumId and setAlbumId.
 */
package com.tencent.wecarflow.network.bean;

public class DelBroadcastHistoryItemBean {
    private String  album_id;
    public String getAlbumId() {
        return album_id;
    }

    public void setAlbumId(String album_id) {
        this.album_id = album_id;
    }
}
