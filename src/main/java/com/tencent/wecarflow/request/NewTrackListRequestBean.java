/*
 * Holds a paged new-track query for one tag, with source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewTrackListRequestBean extends TaaBaseRequestBean {

    int limit = 20;
    String tag;
    int offset;
    String source_info;

    /**
     * This form keeps the default limit of 20.
     */
    public NewTrackListRequestBean(String userid, String tag,String source_info, int offset) {
        this.userid = userid;
        this.tag = tag;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }

    /**
     * Here limit comes before offset. Both are ints, so a swap compiles silently: limit 10, offset
     * 40 would become limit 40, offset 10.
     */
    public NewTrackListRequestBean(String userid, String tag, String source_info, int limit, int offset) {
        this.userid = userid;
        this.tag = tag;
        this.limit = limit;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
