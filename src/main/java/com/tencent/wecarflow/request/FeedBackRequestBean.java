/*
 * Request that sets only the inherited user id, then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FeedBackRequestBean extends TaaBaseRequestBean {

    public FeedBackRequestBean(String userid) {
        this.userid = userid;
        init();
    }

}
