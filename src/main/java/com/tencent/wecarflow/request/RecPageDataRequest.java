/*
 * Asks for one numbered page of data for a user, then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecPageDataRequest extends TaaBaseRequestBean {
    int page;
    public RecPageDataRequest(String userid,int page){
        this.userid = userid;
        this.page = page;
        init();
    }
}
