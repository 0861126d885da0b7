/*
 * Request body that adds a radio album to a user's liked items. It sends the album id, title,
 * artist, cover and source info.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class AddRadioRequest extends TaaBaseRequestBean {

    /**
     * This is fixed at "add". RemoveRadioRequest sends "remove" and carries only the album id and
     * source info.
     */
    public String act = "add";

    public String album_id;

    public String title;

    public String artist;

    public String cover;

    public String source_info;

    public AddRadioRequest(String userId, String albumId, String title, String artist, String cover, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
        this.source_info = sourceInfo;
        init();
    }
}
