/*
 * Holds the song id for a lyric request. The song id comes before the user id in the constructor,
 * and getSongId returns it.
 */
package com.tencent.wecarflow.request;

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
