/*
 * Signed request naming a user and a type; init is called after both are set so they enter the
 * signature.
 */
package com.tencent.wecarflow.network.bean;

public class MusicSecondRequestBean extends BaseRequestBean {
    String userid;
    String type;

    public MusicSecondRequestBean(String userId, String type) {
        this.userid = userId;
        this.type = type;
        init();
    }
}
