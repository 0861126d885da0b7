/*
 * Request body that carries only the inherited userid, which is set before init() runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class FeedBackRequestBean extends TaaBaseRequestBean {

    public FeedBackRequestBean(String userid) {
        this.userid = userid;
        init();
    }
}
