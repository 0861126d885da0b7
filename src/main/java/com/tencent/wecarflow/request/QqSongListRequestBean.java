/*
 * Carries an open id, open app id and access token, then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QqSongListRequestBean extends TaaBaseRequestBean {
    String open_id;
    String open_app_id;
    String access_token;
    /**
     * login_type is fixed to "2"; the constructor never changes it.
     */
    String login_type = "2";

    public QqSongListRequestBean(String open_id, String open_app_id, String access_token) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        init();
    }
}
