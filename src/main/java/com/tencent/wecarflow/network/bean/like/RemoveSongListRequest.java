/*
 * Request for removing a song list from favourites by album id and source info; act is "remove"
 * and init() is called last.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 取消收藏歌单
 *
 */
public class RemoveSongListRequest extends TaaBaseRequestBean {

    public String act = "remove";
    public String album_id;
    String source_info;

    public RemoveSongListRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
