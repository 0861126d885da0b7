/*
 * Sends a semantic string together with a song id and a uuid for the given user, then calls the
 * inherited init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SemanticRequestBean extends TaaBaseRequestBean {

    public SemanticRequestBean(String userid, String semantic, String song_id, String uuid) {
        this.semantic = semantic;
        this.song_id = song_id;
        this.uuid = uuid;
        this.userid = userid;
        init();
    }

    String semantic;
    String song_id;
    String uuid;
}
