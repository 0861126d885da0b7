/*
 * Describes a command on songs in one list: a cmd string, the list dissid and a song_ids string,
 * plus optional source info. init() is called last.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class OperateSongInListRequestBean extends TaaBaseRequestBean {

    /**
     * Every field starts as the empty string, so the four-argument constructor leaves source_info
     * as the empty string rather than null.
     */
    String cmd = "";
    String dissid = "";
    String song_ids = "";
    String source_info = "";

    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids, String source_info) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        this.source_info = source_info;

        init();
    }

    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;

        init();
    }
}
