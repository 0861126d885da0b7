/*
 * Request that carries a user id and a caller-chosen type, and runs init after both are assigned.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RecommendSecondRequestBean extends TaaBaseRequestBean {
    public RecommendSecondRequestBean(String userId, String type) {
        this.userid = userId;
        this.type = type;
        init();
    }

    String type;
}
