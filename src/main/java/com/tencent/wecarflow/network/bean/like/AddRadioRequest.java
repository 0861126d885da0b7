/*
 * Request for adding a radio album to favourites, carrying act "add" with the album id, title,
 * artist, cover and source info; init() runs only after all of these fields are assigned.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 添加收藏电台
 *
 */
public class AddRadioRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String album_id;
    public String title;
    public String artist;
    public String cover;
    public String source_info;

    public AddRadioRequest(String userId, String albumId, String albumName, String author,
            String cover, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.title = albumName;
        this.artist = author;
        this.cover = cover;
        this.source_info = sourceInfo;
        init();
    }
}
