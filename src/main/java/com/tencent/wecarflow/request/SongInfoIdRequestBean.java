/*
 * Builds the request body for looking up one song by id, optionally with its mid as well.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SongInfoIdRequestBean extends TaaBaseRequestBean {

    /**
     * The empty-string default means the three-argument constructor sends song_mid as empty rather
     * than null.
     */
    String song_mid = "";
    String song_id = "";
    /**
     * Neither constructor changes login_type, so it is always "0".
     */
    String login_type = "0";
    String source_info = "";

    public SongInfoIdRequestBean(String userid, String songId, String source) {
        this.song_id = songId;
        this.userid = userid;
        this.source_info = source;
        init();
    }

    public SongInfoIdRequestBean(String userid, String songId, String songMid, String source) {
        this.song_mid = songMid;
        this.song_id = songId;
        this.userid = userid;
        this.source_info = source;
        init();
    }


}
