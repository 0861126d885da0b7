/*
 * Carries a user id and a type string for a radio tab request, then calls the inherited init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioSecondRequestBean extends TaaBaseRequestBean {

    public RadioSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }

    String type;
}
