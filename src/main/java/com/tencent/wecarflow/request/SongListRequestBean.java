/*
 * Builds a request body that carries just the user id and the source info; init() is called once
 * both are assigned.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SongListRequestBean extends TaaBaseRequestBean {

    String source_info;

    public SongListRequestBean(
            String userid, String source) {
        this.userid = userid;
        this.source_info = source;
        init();
    }
}
