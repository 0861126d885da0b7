/*
 * Holds a paged music-history query with user id, offset, limit, client IP and source info, all
 * assigned before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryMusicRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String client_ip;
    String source_info;

    // the fourth argument is accepted but not used
    public HistoryMusicRequestBean(String userid, int offset, int limit, String unused, String client_ip, String source_info) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.client_ip = client_ip;
        this.source_info = source_info;

        init();
    }
}
