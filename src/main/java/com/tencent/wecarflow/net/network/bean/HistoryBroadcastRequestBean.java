/*
 * Request payload for a page of podcast play history, with only the user id, offset and limit.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryBroadcastRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;

    public HistoryBroadcastRequestBean(String userId, int offset, int limit) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
