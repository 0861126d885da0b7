/*
 * Signed request for one page of a secondary music detail list, 30 items per page with type fixed
 * to music; init runs last so all six own fields are signed.
 */
package com.tencent.wecarflow.network.bean;

public class MusicSecondDetailRequestBean extends BaseRequestBean {
    String id;
    String userid;
    String title;
    String page;
    String pagesize = "30";
    String type = "music";

    public MusicSecondDetailRequestBean(String userId, String id, String page, String title) {
        this.userid = userId;
        this.id = id;
        this.page = page;
        this.title = title;
        init();
    }
}
