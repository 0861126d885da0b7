/*
 * Request applying a command to songs in a list identified by dissid, with all song ids passed as
 * one string.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class OperateSongInListRequestBean extends TaaBaseRequestBean {
    /**
     * Fields default to empty strings, so the four-argument constructor leaves source_info empty
     * rather than null.
     */
    String cmd = "";
    String dissid = "";
    String song_ids = "";
    String source_info = "";

    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        init();
    }

    public OperateSongInListRequestBean(String userid, String cmd, String dissid, String song_ids, String source_info) {
        this.userid = userid;
        this.cmd = cmd;
        this.dissid = dissid;
        this.song_ids = song_ids;
        this.source_info = source_info;
        init();
    }

}
