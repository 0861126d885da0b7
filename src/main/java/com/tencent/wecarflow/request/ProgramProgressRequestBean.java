/*
 * Identifies one show within an album for a progress request. user id, album_id and show_id are
 * all set before init().
 */
package com.tencent.wecarflow.request;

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
