/*
 * Holds a paged album-history query with user id, offset, limit and a client IP string, all stored
 * before the inherited init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryAlbumRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String client_ip;

    public HistoryAlbumRequestBean(String userid, int offset, int limit, String client_ip) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;

        init();
    }
}
