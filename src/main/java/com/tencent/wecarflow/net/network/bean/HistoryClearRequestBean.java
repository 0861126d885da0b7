/*
 * Request payload for clearing play history, carrying the user id and a type string.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryClearRequestBean extends TaaBaseRequestBean {

    String type;

    public HistoryClearRequestBean(String userId, String type) {
        this.userid = userId;
        this.type = type;
        init();
    }
}
