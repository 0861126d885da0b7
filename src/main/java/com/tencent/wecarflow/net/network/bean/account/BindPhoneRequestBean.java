/*
 * Builds a phone-binding request from a user id, a bind id and a bind mode, and assigns all three
 * before the base init() runs.
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class BindPhoneRequestBean extends TaaBaseRequestBean {
    public int bindid;
    public String bindmode;

    public BindPhoneRequestBean(String userId, int bindId, String bindMode) {
        userid = userId;
        bindid = bindId;
        bindmode = bindMode;
        init();
    }
}
