/*
 * Request for removing an audiobook from favourites: act is fixed to "remove", the album id goes
 * into bookid, and init() runs last.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 取消收藏有声书入参
 *
 */
public class RemoveBookRequest extends TaaBaseRequestBean {

    public String act = "remove";
    public String bookid;
    public String source_info;

    public RemoveBookRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.bookid = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
