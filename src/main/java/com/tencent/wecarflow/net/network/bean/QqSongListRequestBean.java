/*
 * Song-list request authenticated by open id, app id and access token, with login_type "2";
 * QqILikeRequestBean calls init again after it sets its own fields.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class QqSongListRequestBean extends TaaBaseRequestBean {
    public QqSongListRequestBean(String open_id, String open_app_id, String access_token) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        init();
    }

    String login_type = "2";
    String open_id;
    String open_app_id;
    String access_token;
}
