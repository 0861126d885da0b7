/*
 * Request bean for a page of album history, carrying user id, offset, limit and client IP, all set
 * before init() is called.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryAlbumRequestBean extends TaaBaseRequestBean {
    int offset;
    int limit;
    String client_ip;

    public HistoryAlbumRequestBean(String userid,int offset,int limit,String client_ip){
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;
        init();
    }
}
