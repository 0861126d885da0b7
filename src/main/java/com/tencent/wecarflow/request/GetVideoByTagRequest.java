/*
 * Holds a paged video query filtered by tag. The constructor stores source info, user id, tag id,
 * a long tag category, offset and limit, then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetVideoByTagRequest extends TaaBaseRequestBean {

    private String source_info;
    private String tag_id;
    private long tag_category;
    private int offset;
    private int limit;

    /**
     * source_info is the first argument and userid the second. Both are strings, so swapping them
     * still compiles but sends the wrong values.
     */
    public GetVideoByTagRequest(String source_info, String userid, String tag_id, long tag_category, int offset, int limit){
        this.source_info = source_info;
        this.userid = userid;
        this.tag_id = tag_id;
        this.tag_category = tag_category;
        this.offset = offset;
        this.limit = limit;

        init();
    }


}
