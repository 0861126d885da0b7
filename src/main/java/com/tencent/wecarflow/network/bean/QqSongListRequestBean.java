/*
 * Holds an open id, an app id and an access token for a song-list request, plus a fixed
 * login_type, and calls the inherited init() only after all three arguments are assigned.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QqSongListRequestBean extends TaaBaseRequestBean {

    public QqSongListRequestBean(String open_id, String open_app_id, String access_token) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        init();
    }

    String open_id;
    String open_app_id;
    String access_token;
    String login_type = "2";

}
