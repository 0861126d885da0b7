/*
 * Request body for a page of a user's liked song lists. It sends offset and limit exactly as
 * given, then calls init().
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class LikeSongListRequest extends TaaBaseRequestBean {

    public int offset;
    public int limit;

    /**
     * The arguments are stored unchanged. Nothing checks for negative or zero values.
     */
    public LikeSongListRequest(String userId, int offset, int limit) {
        this.userid = userId;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
