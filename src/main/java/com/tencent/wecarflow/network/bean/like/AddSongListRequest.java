/*
 * Request for adding a song list to favourites by album id and source info; act is fixed to "add"
 * and init() runs last.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 添加收藏歌单
 *
 */
public class AddSongListRequest extends TaaBaseRequestBean {

    public String act = "add";
    public String album_id;
    String source_info;

    public AddSongListRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }

}
