/*
 * Request body that adds a song list, by album id and source info, to a user's liked items.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class AddSongListRequest extends TaaBaseRequestBean {

    public String act = "add";

    public String album_id;

    /**
     * This field is package-private and has no accessor, so only the constructor sets it.
     */
    String source_info;

    public AddSongListRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
