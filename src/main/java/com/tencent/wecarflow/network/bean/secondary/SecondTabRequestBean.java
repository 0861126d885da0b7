/*
 * Request carrying a user id and a type string for a secondary tab; init() runs after both are
 * set.
 */
package com.tencent.wecarflow.network.bean.secondary;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SecondTabRequestBean extends TaaBaseRequestBean {

    protected String type;

    public SecondTabRequestBean(String userId,  String type) {
        super();
        this.type = type;
        this.userid = userId;
        init();
    }
}
