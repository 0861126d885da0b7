/*
 * Request payload for a page of album play history, carrying the user id, paging offset and limit,
 * and the client IP.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryAlbumRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String client_ip;

    public HistoryAlbumRequestBean(String userId, int offset, int limit, String clientIp) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = clientIp;
        init();
    }
}
