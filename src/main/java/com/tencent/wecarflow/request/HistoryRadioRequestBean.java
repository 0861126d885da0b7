/*
 * Holds a paged radio-history query made of user id, offset and limit, assigned before the
 * inherited init() runs.
 */
package com.tencent.wecarflow.request;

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
