/*
 * Bundles a semantic string, song id and uuid with a user id, assigning all four before init()
 * runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SemanticRequestBean extends TaaBaseRequestBean {
    String semantic;
    String song_id;
    String uuid;

    public SemanticRequestBean(String userid, String semantic, String song_id, String uuid) {
        this.semantic = semantic;
        this.song_id = song_id;
        this.uuid = uuid;
        this.userid = userid;

        init();
    }
}
