/*
 * Request payload for a page of radio play history, carrying only the user id, offset and limit.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryRadioRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;

    public HistoryRadioRequestBean(String userId, int offset, int limit) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
