/*
 * Asks for the songs of one radio by radio_id, starting at offset, with source info. It has no
 * limit field, and init() runs after all four values are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicRadioSongListRequestBean extends TaaBaseRequestBean {

    String radio_id;

    int offset;
    String source_info;

    public MusicRadioSongListRequestBean(String userid, String radio_id, String source_info, int offset) {
        this.userid = userid;
        this.radio_id = radio_id;
        this.offset = offset;
        this.source_info = source_info;

        init();
    }
}
