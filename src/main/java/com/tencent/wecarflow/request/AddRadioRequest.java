/*
 * Request body for adding a radio album, carrying title, artist and cover along with the album id
 * and source info. act starts as "add", and init() is called once all the other fields, including
 * the inherited userid, are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AddRadioRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String album_id;
    public String title;
    public String artist;
    public String cover;
    public String source_info;

    public AddRadioRequest(String userid, String album_id, String title, String artist, String cover, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
        this.source_info = source_info;
        init();
    }
}
