/*
 * Request for a page of a music radio's songs by radio id and source info; limit stays at 20, and
 * only offset comes from the caller.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class MusicRadioSongListRequestBean extends TaaBaseRequestBean {

    String radio_id;
    int offset;
    int limit = 20;
    String source_info;

    public MusicRadioSongListRequestBean(String uid,String radio_id,String sourceinfo, int offset) {
        this.userid = uid;
        this.radio_id = radio_id;
        this.offset = offset;
        this.source_info = sourceinfo;
        init();
    }

}
