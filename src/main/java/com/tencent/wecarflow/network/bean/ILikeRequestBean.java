/*
 * Signed request for one page of a playlist at 50 items per page; the constructor stores its
 * arguments before calling init so they are signed.
 */
package com.tencent.wecarflow.network.bean;

public class ILikeRequestBean extends BaseRequestBean{
    String dissid;
    String userid;
    String page;
    String page_size = "50";

    public ILikeRequestBean(String userid, String dissid, String page) {
        this.dissid = dissid;
        this.userid = userid;
        this.page = page;
        init();
    }
}
