/*
 * Request body for songs in a liked list (dissid), with paging and source info. All fields are
 * package-private.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class LikeSongRequest extends TaaBaseRequestBean {
    String dissid;
    int offset;
    int limit;
    String source_info;
    /**
     * Watch the argument order: sourceInfo comes before offset and limit, which is not the order
     * of the fields.
     */
    public LikeSongRequest(String userId, String dissId, String sourceInfo, int offset, int limit) {
        this.userid = userId;
        this.dissid = dissId;
        this.offset = offset;
        this.limit = limit;
        this.source_info = sourceInfo;
        init();
    }
}
