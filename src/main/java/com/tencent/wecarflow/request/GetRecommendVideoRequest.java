/*
 * Paged video recommendation request holding user id, offset and limit, set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetRecommendVideoRequest extends TaaBaseRequestBean {
    private int offset;
    private int limit;

    public GetRecommendVideoRequest(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
