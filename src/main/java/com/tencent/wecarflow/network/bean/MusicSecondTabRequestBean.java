/*
 * Signed request for one secondary music tab by id and title, with type fixed to music; init runs
 * after the fields are set so they are signed.
 */
package com.tencent.wecarflow.network.bean;

public class MusicSecondTabRequestBean extends BaseRequestBean {
    String userid;
    String title;
    String id;
    String type = "music";

    public MusicSecondTabRequestBean(String userId, String id, String title) {
        this.userid = userId;
        this.title = title;
        this.id = id;
        init();
    }
}
