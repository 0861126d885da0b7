/*
 * Builds the request body for one page of a top list, chosen by topid and paged by offset and
 * limit.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class TopListRequstBean extends TaaBaseRequestBean {

    String topid;
    int offset;

    /**
     * Every constructor overwrites this default; the four-argument one passes 20 explicitly.
     */
    int limit = 20;
    String source_info;

    public TopListRequstBean(String userid, String topid, String source_info, int offset
    ) {
        // Delegates so that all field assignments and the single init() call live in one
        // constructor.
        this(userid, topid, source_info, offset, 20);
    }

    public TopListRequstBean(String userid, String topid, String source_info, int offset,
                             int limit) {
        this.userid = userid;
        this.topid = topid;
        this.offset = offset;
        this.source_info = source_info;
        this.limit = limit;
        init();
    }
}
