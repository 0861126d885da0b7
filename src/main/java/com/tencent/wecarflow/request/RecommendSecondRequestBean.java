/*
 * Pairs a user id with a type string and calls init() once both are assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecommendSecondRequestBean extends TaaBaseRequestBean {
    String type;
    public RecommendSecondRequestBean(String userid, String type){
        this.userid = userid;
        this.type = type;
        init();
    }
}
