/*
 * Request body holding the user id and the bindwx value, both assigned before init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingWxRequestBean extends TaaBaseRequestBean {
    String bindwx;

    public BindingWxRequestBean(String userid, String bindwx) {
        this.userid = userid;
        this.bindwx = bindwx;
        init();
    }
}
