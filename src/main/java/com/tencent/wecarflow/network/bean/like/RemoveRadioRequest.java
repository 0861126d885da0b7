/*
 * Request for removing a radio album from favourites by album id and source info, with act fixed
 * to "remove"; init() runs once all fields are assigned.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 取消收藏电台
 *
 */
public class RemoveRadioRequest extends TaaBaseRequestBean {

    public String act = "remove";
    public String album_id;
    String source_info;

    public RemoveRadioRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
