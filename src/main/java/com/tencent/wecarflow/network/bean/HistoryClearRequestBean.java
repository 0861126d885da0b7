/*
 * Request bean carrying a user id and a type string, both set before init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryClearRequestBean extends TaaBaseRequestBean {
    String type;

    public HistoryClearRequestBean(String userid,String type){
        this.userid = userid;
        this.type = type;
        init();
    }
}
