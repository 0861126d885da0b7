/*
 * Holds a paged query for a video second-level page, keyed by a module type and a sub-type string.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetVideosSecPageRequest extends TaaBaseRequestBean {

    private String source_info;
    private String module_type;
    private String module_sub_type;
    private int offset;
    private int limit;

    /**
     * Source info comes first, then user id. Both are strings, so swapping them still compiles but
     * sends the wrong values.
     */
    public GetVideosSecPageRequest(String source_info, String userid, String module_type, String module_sub_type, int offset, int limit) {
        this.source_info = source_info;
        this.userid = userid;
        this.module_type = module_type;
        this.module_sub_type = module_sub_type;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
