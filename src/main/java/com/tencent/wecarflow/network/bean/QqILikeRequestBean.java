/*
 * Deprecated song list request that adds a dissid and fixed paging strings: page "1", size "20".
 */
package com.tencent.wecarflow.network.bean;

@Deprecated
public class QqILikeRequestBean extends QqSongListRequestBean {

    String page = "1";
    String page_size = "20";
    String dissid;

    public QqILikeRequestBean(String dissid, String userid, String type, String sourceInfo) {
        super(userid, type, sourceInfo);
        this.dissid = dissid;
        init();

    }

}
