/*
 * Request that identifies one program by album id and show id for a user, with init run after all
 * three are set.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class ProgramProgressRequestBean extends TaaBaseRequestBean {

    public ProgramProgressRequestBean(String userId, String albumId, String showId) {
        this.userid = userId;
        this.album_id = albumId;
        this.show_id = showId;
        init();
    }

    String album_id;
    String show_id;
}
