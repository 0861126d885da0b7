/*
 * Deprecated request carrying only the user id; the constructor sets it and calls init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Deprecated
public class PushRequestBean extends TaaBaseRequestBean {

    public PushRequestBean(String userid) {
        this.userid = userid;
        init();
    }

}
