/*
 * Request body that removes a radio album, by album id and source info, from a user's liked items.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveRadioRequest extends TaaBaseRequestBean {

    /**
     * This is fixed at "remove". AddRadioRequest sends "add" together with extra title, artist and
     * cover fields.
     */
    public String act = "remove";

    public String album_id;

    String source_info;

    public RemoveRadioRequest(String userId, String albumId, String sourceInfo) {
        this.userid = userId;
        this.album_id = albumId;
        this.source_info = sourceInfo;
        init();
    }
}
