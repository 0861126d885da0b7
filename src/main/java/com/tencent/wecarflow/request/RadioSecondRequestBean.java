/*
 * Pairs a user id with a type string and calls init() after both are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioSecondRequestBean extends TaaBaseRequestBean {
    String type;
    public RadioSecondRequestBean(String userid, String type){
        this.userid = userid;
        this.type = type;
        init();
    }
}
