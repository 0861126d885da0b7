/*
 * Request body carrying user, control type, type, playlist id and song id. The constructor sets
 * every field, including the inherited userid, before calling init.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AreaDataRequestBean extends TaaBaseRequestBean {
    String type = "";
    String usercontrol = "";
    String diss_id;
    String song_id;
    public AreaDataRequestBean(String userid, String usercontrol, String type, String dissid, String songid) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        this.diss_id = dissid;
        this.song_id = songid;
        init();
    }
}
