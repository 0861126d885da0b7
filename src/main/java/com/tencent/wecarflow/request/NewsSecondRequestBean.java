/*
 * Carries a user id and a type string; init() runs after both are stored.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsSecondRequestBean extends TaaBaseRequestBean {
    String type;

    public NewsSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;

        init();
    }
}
