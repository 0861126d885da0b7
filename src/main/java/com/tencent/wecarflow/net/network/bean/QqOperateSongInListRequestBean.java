/*
 * Deprecated song-list operation keyed by open id, app id, access token and uin instead of a user
 * id, with login_type fixed at "2"; command, dissid and song ids are passed through unchanged.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

@Deprecated
public class QqOperateSongInListRequestBean extends TaaBaseRequestBean {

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


    String login_type = "2";
    String uin = "";
    String cmd = "";
    String dissid = "";
    String song_ids = "";
    String open_id;
    String open_app_id;
    String access_token;
}
