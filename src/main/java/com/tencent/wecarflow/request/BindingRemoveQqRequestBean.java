/*
 * Request body with the user id and the unbindqq value. The constructor sets both, then calls
 * init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingRemoveQqRequestBean extends TaaBaseRequestBean {
    String unbindqq;

    public BindingRemoveQqRequestBean(String userid, String unbindqq) {
        this.userid = userid;
        this.unbindqq = unbindqq;
        init();
    }
}
