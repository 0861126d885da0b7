/*
 * Request body for binding a service: it carries the user id, a numeric bind id and a bind mode
 * string, then calls the inherited init().
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 绑定服务
 *
 */
public class BindPhoneRequestBean extends TaaBaseRequestBean {

    public int bindid;
    public String bindmode;

    public BindPhoneRequestBean(String userId, int bindId, String bindMode) {
        userid = userId;
        bindid = bindId;
        bindmode = bindMode;
        // init() runs last, after all three fields are assigned, so whatever it does sees the
        // constructor's values.
        init();
    }

}
