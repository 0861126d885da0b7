/*
 * Deprecated paged request (page "1", size "20") for one list identified by dissid.
 */
package com.tencent.wecarflow.net.network.bean;

@Deprecated
public class QqILikeRequestBean extends QqSongListRequestBean {
    public QqILikeRequestBean(String dissid, String open_id, String open_app_id, String access_token) {
        super(open_id, open_app_id, access_token);
        this.dissid = dissid;
        // The superclass constructor already ran init before these fields were initialized, so
        // init runs again here once all fields are set.
        init();
    }

    String dissid;
    String page = "1";
    String page_size = "20";
}
