/*
 * Request body for adding an audiobook to favourites: act is fixed to "add", the album id goes
 * into bookid, and init() runs after every field is set.
 */
package com.tencent.wecarflow.network.bean.like;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 添加收藏有声书入参
 *
 */
public class AddBookRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String bookid;
    public String source_info;

    public AddBookRequest(String userId, String albumId, String sourceInfo) {
        super();
        this.userid = userId;
        this.bookid = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
