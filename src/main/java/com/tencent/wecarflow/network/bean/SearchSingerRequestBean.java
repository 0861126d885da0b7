/*
 * Searches singers by keyword w with an offset and limit. t defaults to "200", but the constructor
 * always overwrites it with the caller's value.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSingerRequestBean extends TaaBaseRequestBean {

    public SearchSingerRequestBean(String userid, String w, String t, int offset, int limit) {
        this.userid = userid;
        this.w = w;
        this.t = t;
        this.offset = offset;
        this.limit = limit;
        init();
    }

    String w;
    String t = "200";
    int offset;
    int limit;

}
