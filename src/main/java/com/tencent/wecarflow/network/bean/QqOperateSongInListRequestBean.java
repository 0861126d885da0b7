/*
 * Deprecated request that applies a command to songs in a list, carrying its own open id, app id,
 * access token and uin instead of a user id.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Deprecated
public class QqOperateSongInListRequestBean extends TaaBaseRequestBean {
    String open_id;
    String open_app_id;
    String access_token;
    /**
     * login_type defaults to "2" and the constructor never sets it.
     */
    String login_type = "2";
    String uin = "";
    String cmd = "";
    String dissid = "";
    String song_ids = "";

    public QqOperateSongInListRequestBean(String open_id, String open_app_id, String access_token, String uin, String cmd, String dissid, String song_ids) {
        this.open_id = open_id;
        this.open_app_id = open_app_id;
        this.access_token = access_token;
        this.uin = uin;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        init();
    }

}
