/*
 * Request for one song's lyrics, keyed by song id and user id; getSongId returns the id it was
 * built with.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LyricRequestBean extends TaaBaseRequestBean {
    String song_id;

    public LyricRequestBean(String song_id, String userid) {
        this.song_id = song_id;
        this.userid = userid;
        init();
    }

    public String getSongId() {
        return song_id;
    }
}
