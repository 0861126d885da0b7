/*
 * Request body with a user id and a type. type is protected, so subclasses can reach it; init()
 * runs last.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BroadcastSecondRequestBean extends TaaBaseRequestBean {
    protected String type;

    public BroadcastSecondRequestBean(String userid, String type) {
        this.type = type;
        this.userid = userid;
        init();
    }
}
