/*
 * Request bean pairing a user id with a list of DelBroadcastHistoryItemBean entries; both fields
 * are set before init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

import java.util.List;

public class DelBroadcastHistoryRequestBean extends TaaBaseRequestBean {
    private List<DelBroadcastHistoryItemBean> data;

    public DelBroadcastHistoryRequestBean(String userid,List<DelBroadcastHistoryItemBean> data){
        this.userid = userid;
        this.data = data;
        init();
    }
}
