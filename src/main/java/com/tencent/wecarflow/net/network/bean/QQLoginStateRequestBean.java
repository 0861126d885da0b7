/*
 * Login-state request that sets only the user id before init runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class QQLoginStateRequestBean extends TaaBaseRequestBean {
    public QQLoginStateRequestBean(String userId) {
        this.userid = userId;
        init();
    }
}
