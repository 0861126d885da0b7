/*
 * Request carrying a user id and a news type string, built and initialized in its constructor.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewsSecondRequestBean extends TaaBaseRequestBean {
    String type;

    public NewsSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }

}
