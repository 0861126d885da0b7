/*
 * Paged hot video tag request: user id, source info, offset and limit, all private and assigned
 * only here before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetHotVideoTagsRequest extends TaaBaseRequestBean {
    private String source_info;
    private int offset;
    private int limit;
    public GetHotVideoTagsRequest(String userid,String source_info,int offset, int limit) {
        this.userid = userid;
        this.source_info = source_info;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
