/*
 * Request body that removes a song list, by album id and source info, from a user's liked items.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveSongListRequest extends TaaBaseRequestBean {

    /**
     * This is fixed at "remove". Apart from that, the fields match AddSongListRequest.
     */
    public String act = "remove";

    public String album_id;

    String source_info;

    public RemoveSongListRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
