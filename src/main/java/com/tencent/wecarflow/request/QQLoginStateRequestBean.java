/*
 * Carries only the user id, which is set before the inherited init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QQLoginStateRequestBean extends TaaBaseRequestBean {

    public QQLoginStateRequestBean(String userid) {
        this.userid = userid;
        init();
    }
}
