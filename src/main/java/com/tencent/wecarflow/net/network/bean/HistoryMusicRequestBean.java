/*
 * Request payload for a page of music play history, with the user id, paging offset and limit,
 * client IP and source info.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class HistoryMusicRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String client_ip;
    String source_info;

    public HistoryMusicRequestBean(String userId, int offset, int limit, String type, String clientIp, String sourceInfo) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = clientIp;
        this.source_info = sourceInfo;
        // The inherited init() is called only after every field has been assigned.
        init();
    }
}
