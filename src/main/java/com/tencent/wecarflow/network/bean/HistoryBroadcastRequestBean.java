/*
 * Request bean for a page of broadcast history, carrying user id, offset and limit, all set before
 * init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryBroadcastRequestBean extends TaaBaseRequestBean {
    int offset;
    int limit;

    public HistoryBroadcastRequestBean(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
