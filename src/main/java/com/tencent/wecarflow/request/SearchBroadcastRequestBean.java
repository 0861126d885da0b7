/*
 * Searches broadcasts for a keyword w with a paged offset and limit; the five-argument constructor
 * passes "" as source_info to the six-argument one.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchBroadcastRequestBean extends TaaBaseRequestBean {
    String w;
    /**
     * Every constructor path ends by setting t from its argument, so this "100" initializer is
     * always replaced.
     */
    String t = "100";
    int offset;
    int limit;
    String source_info;

    public SearchBroadcastRequestBean(String userid, String w, String t, int offset, int limit) {
        this(userid, w, t, offset, limit, "");
    }

    public SearchBroadcastRequestBean(String userid, String w, String t, int offset, int limit, String source_info) {
        this.userid = userid;
        this.w = w;
        this.t = t;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
