/*
 * Request bean for a page of music history, carrying user id, offset, limit, client IP and source
 * info, all assigned before init() runs.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryMusicRequestBean extends TaaBaseRequestBean {
    int offset;
    int limit;
    String client_ip;
    String source_info;

    public HistoryMusicRequestBean(String userid,int offset,int limit, String extra,String client_ip,String source_info){
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;
        this.source_info = source_info;
        init();
    }
}
