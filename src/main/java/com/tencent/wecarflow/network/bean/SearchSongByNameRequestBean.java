/*
 * Searches songs by keyword w with an offset and limit. t defaults to "0", but the constructor
 * always overwrites it with the caller's value.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SearchSongByNameRequestBean extends TaaBaseRequestBean {

    public SearchSongByNameRequestBean(String userid, String w, String t, int offset, int limit) {
        this.userid = userid;
        this.w = w;
        this.t = t;
        this.offset = offset;
        this.limit = limit;
        init();
    }

    String w;
    String t = "0";
    int offset;
    int limit;

}
