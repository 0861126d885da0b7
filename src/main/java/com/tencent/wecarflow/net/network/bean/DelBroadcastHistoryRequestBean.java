/*
 * Request body pairing a user id with the broadcast history items to delete; it calls init() from
 * TaaBaseRequestBean once both fields are set.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBroadcastHistoryRequestBean extends TaaBaseRequestBean {

    //历史播单
    private List<DelBroadcastHistoryItemBean> data;

    public DelBroadcastHistoryRequestBean(String userid, List<DelBroadcastHistoryItemBean> data) {
        this.userid = userid;
        this.data = data;
        init();
    }
}
