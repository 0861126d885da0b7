/*
 * Request pairing an album id and a show id with the user id, initialized once all three are set.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class ProgramProgressRequestBean extends TaaBaseRequestBean {
        String album_id;
        String show_id;

    public ProgramProgressRequestBean(String userid, String album_id, String show_id) {
        this.userid = userid;
        this.album_id = album_id;
        this.show_id = show_id;
        init();
    }
}
