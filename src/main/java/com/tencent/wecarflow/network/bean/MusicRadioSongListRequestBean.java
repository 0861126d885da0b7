/*
 * Paged request for a music radio's songs, identified by radio id and source info.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicRadioSongListRequestBean extends TaaBaseRequestBean {

    String radio_id;
    String source_info;
    int offset;
    /**
     * The page size stays at 20 because no constructor sets it, so callers move through pages by
     * offset.
     */
    int limit = 20;

    public MusicRadioSongListRequestBean(String userid, String radio_id, String source_info , int offset) {
        this.userid = userid;
        this.radio_id = radio_id;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
