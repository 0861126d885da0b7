/*
 * Builds a deprecated request body that names a song by its mid alone; no user id is set here, and
 * login_type stays "0".
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

@Deprecated
public class SongInfoRequestBean extends TaaBaseRequestBean {

    String song_mid = "";
    String login_type = "0";

    public SongInfoRequestBean(
            String song_mid) {
        this.song_mid = song_mid;
        init();
    }

}
