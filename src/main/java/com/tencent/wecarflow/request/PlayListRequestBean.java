/*
 * Holds a paged query of one song list by dissid, with source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class PlayListRequestBean extends TaaBaseRequestBean {

    String dissid;
    int offset;
    /**
     * limit defaults to 20 and all_status to 1. The four-argument constructor keeps both defaults,
     * while the five-argument one replaces only limit.
     */
    int limit=20;
    int all_status = 1;
    String source_info;

    public PlayListRequestBean(String userid,String dissid, int offset,String source_info) {
        this.userid = userid;
        this.dissid = dissid;
        this.offset = offset;
        this.source_info = source_info;

        init();
    }

    public PlayListRequestBean(String userid,String dissid, int offset, int limit,String source_info) {
        this.userid = userid;
        this.dissid = dissid;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;

        init();
    }

}
