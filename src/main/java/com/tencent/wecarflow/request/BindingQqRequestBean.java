/*
 * Request body holding the user id and the bindqq value, both assigned before init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingQqRequestBean extends TaaBaseRequestBean {

    String bindqq;

    public BindingQqRequestBean(String userid, String bindqq) {
        this.userid = userid;
        this.bindqq = bindqq;
        init();
    }
}
