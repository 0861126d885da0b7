/*
 * Request bean for a page of book history, carrying user id, offset, limit and open_id, all set
 * before init() runs.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryBookRequestBean extends TaaBaseRequestBean {
    int offset;
    int limit;
    String open_id;

    public HistoryBookRequestBean(String userid,int offset,int limit,String open_id){
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.open_id = open_id;
        init();
    }
}
