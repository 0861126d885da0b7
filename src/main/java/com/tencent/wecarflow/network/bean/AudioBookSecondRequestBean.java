/*
 * Request carrying the user id and a type; init runs after both are set.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AudioBookSecondRequestBean extends TaaBaseRequestBean {
    String type;

    public AudioBookSecondRequestBean(String userId, String type) {
        this.userid = userId;
        this.type = type;
        init();
    }
}
