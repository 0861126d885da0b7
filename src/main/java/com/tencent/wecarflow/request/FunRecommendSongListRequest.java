/*
 * Request for a song list by id, paged through public offset and limit fields, with init() called
 * after all three are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FunRecommendSongListRequest extends TaaBaseRequestBean {
    public String id;
    public int offset;
    public int limit;

    public FunRecommendSongListRequest(String id, int offset, int limit) {
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
