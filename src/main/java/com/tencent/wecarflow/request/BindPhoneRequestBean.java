/*
 * Request body pairing a user id with a numeric bindid and a bindmode string. All three are set
 * before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindPhoneRequestBean extends TaaBaseRequestBean {

    public int bindid;
    public String bindmode;

    public BindPhoneRequestBean(String userid, int bindid, String bindmode){
        this.userid = userid;
        this.bindid = bindid;
        this.bindmode = bindmode;
        init();
    }
}
