/*
 * Request bean carrying a user id and an unbindwx value; the constructor fills both fields, then
 * calls init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingRemoveWxRequestBean extends TaaBaseRequestBean {
    String unbindwx;

    public BindingRemoveWxRequestBean(String userid, String unbindwx) {
        this.userid = userid;
        this.unbindwx = unbindwx;
        init();
    }
}
