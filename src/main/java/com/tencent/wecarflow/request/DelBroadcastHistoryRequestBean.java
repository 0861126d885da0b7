/*
 * Builds a request that pairs a user id with a list of broadcast history items to delete, calling
 * inherited init() after both fields are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.bean.DelBroadcastHistoryItemBean;
import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBroadcastHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelBroadcastHistoryItemBean> data;

    public DelBroadcastHistoryRequestBean(String userid, List<DelBroadcastHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
