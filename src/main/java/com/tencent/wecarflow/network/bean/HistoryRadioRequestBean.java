/*
 * Request carrying a user id plus offset and limit paging values for a history radio query; init()
 * runs only after all three are assigned.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryRadioRequestBean extends TaaBaseRequestBean {
    int offset;
    int limit;

    public HistoryRadioRequestBean(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
