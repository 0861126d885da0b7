/*
 * Pairs a user id with a type string for a history-clear request; init() follows both assignments.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryClearRequestBean extends TaaBaseRequestBean {

    String type;

    public HistoryClearRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;

        init();
    }
}
