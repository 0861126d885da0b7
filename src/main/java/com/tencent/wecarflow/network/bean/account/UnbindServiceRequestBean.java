/*
 * Request body for unbinding a service, holding the user id and the numeric id to unbind, both set
 * before init() runs.
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 解绑服务
 *
 */
public class UnbindServiceRequestBean extends TaaBaseRequestBean {

    public int unbindid;

    public UnbindServiceRequestBean(String userId, int unbindId) {
        userid = userId;
        unbindid = unbindId;
        init();
    }

}
