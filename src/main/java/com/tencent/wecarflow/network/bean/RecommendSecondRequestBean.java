/*
 * Carries a user id and a type for a second-level recommendation request, both assigned before
 * init() runs.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecommendSecondRequestBean extends TaaBaseRequestBean {

    public RecommendSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }

    String type;
}
