/*
 * Request body with the user id and the unbindwx value. The constructor sets both, then calls
 * init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingRemoveWxRequestBean extends TaaBaseRequestBean {
    String unbindwx;

    public BindingRemoveWxRequestBean(String userid, String unbindwx) {
        this.userid = userid;
        this.unbindwx = unbindwx;
        init();
    }
}
