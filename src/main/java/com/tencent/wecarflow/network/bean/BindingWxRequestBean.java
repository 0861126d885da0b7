/*
 * Request bean carrying a user id and a bindwx value; both are set before init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingWxRequestBean extends TaaBaseRequestBean {
    String bindwx;

    public BindingWxRequestBean(String userid, String bindwx){
        this.userid = userid;
        this.bindwx = bindwx;
        init();
    }
}
