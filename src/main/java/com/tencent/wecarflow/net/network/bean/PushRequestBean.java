/*
 * Deprecated request that sets only the user id before init runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class PushRequestBean extends TaaBaseRequestBean {
    public PushRequestBean(String userId) {
        this.userid = userId;
        init();
    }
}
