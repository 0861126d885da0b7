/*
 * Request for an operation on a song list, naming a command, a list id (dissid), song ids and an
 * optional source info; each string field starts as "", so an unset field stays empty rather than
 * null.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class OperateSongInListRequestBean extends TaaBaseRequestBean {

    public OperateSongInListRequestBean(String uid, String cmd, String dissid, String song_ids, String sourceInfo) {
        this.userid = uid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        this.source_info = sourceInfo;
        init();
    }

    /**
     * Leaves source_info at its "" default.
     */
    public OperateSongInListRequestBean(String uid, String cmd, String dissid, String song_ids) {
        this.userid = uid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        init();
    }

    String cmd = "";
    String dissid = "";
    String song_ids = "";
    String source_info = "";
}
