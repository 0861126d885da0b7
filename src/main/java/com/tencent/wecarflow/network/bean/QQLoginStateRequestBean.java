/*
 * Login state request carrying only the user id, initialized in the constructor.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QQLoginStateRequestBean extends TaaBaseRequestBean {

    public QQLoginStateRequestBean(String userid) {
        this.userid = userid;
        init();
    }
}
