/*
 * Builds an unbind request from a user id and the id to unbind, and calls the base init() once
 * both are set.
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class UnbindServiceRequestBean extends TaaBaseRequestBean {
    public int unbindid;

    public UnbindServiceRequestBean(String userId, int unbindId) {
        userid = userId;
        unbindid = unbindId;
        init();
    }
}
