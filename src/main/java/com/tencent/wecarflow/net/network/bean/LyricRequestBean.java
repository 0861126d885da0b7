/*
 * Request for a song's lyric, carrying the song id and user id; getSongId lets callers read the id
 * back.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class LyricRequestBean extends TaaBaseRequestBean {

    String song_id;

    public LyricRequestBean(String songId, String userId) {
        this.song_id = songId;
        this.userid = userId;
        init();
    }

    public String getSongId() {
        return song_id;
    }

}
