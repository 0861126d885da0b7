/*
 * Request payload for a page of book play history; unlike the album request it carries an open id
 * instead of a client IP.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryBookRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String open_id;

    public HistoryBookRequestBean(String userId, int offset, int limit, String openId) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        this.open_id = openId;
        init();
    }
}
