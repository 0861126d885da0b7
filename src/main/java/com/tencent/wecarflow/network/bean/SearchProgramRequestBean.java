/*
 * Searches programmes by keyword w with an offset and limit. t defaults to "100", but the
 * constructor always overwrites it with the caller's value.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchProgramRequestBean extends TaaBaseRequestBean {

    public SearchProgramRequestBean(String userid, String w, String t, int offset, int limit) {
        this.userid = userid;
        this.w = w;
        this.t = t;
        this.offset = offset;
        this.limit = limit;
        init();
    }

    String w;
    String t = "100";
    int offset;
    int limit;

}
