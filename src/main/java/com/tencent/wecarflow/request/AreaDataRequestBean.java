/*
 * Request body carrying usercontrol, type, diss_id and song_id with the user id. The empty
 * defaults of usercontrol and type are always overwritten by the constructor before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AreaDataRequestBean extends TaaBaseRequestBean {

    String usercontrol = "";
    String type = "";
    String diss_id;
    String song_id;

    public AreaDataRequestBean(String userid,String usercontrol,String type,String diss_id,String song_id) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        this.diss_id = diss_id;
        this.song_id = song_id;
        init();
    }



}
