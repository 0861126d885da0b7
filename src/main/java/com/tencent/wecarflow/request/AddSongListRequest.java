/*
 * Request body for adding a song list by album id and source info. act is preset to "add", and
 * init() runs once the constructor has assigned the rest.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AddSongListRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String album_id;
    String source_info;

    public AddSongListRequest(String userid, String album_id,String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        init();
    }
}
