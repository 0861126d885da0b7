/*
 * Paged request for videos related to one video id, with source info, offset and limit; all fields
 * are private and set only by the constructor before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetRelevantVideoRequest extends TaaBaseRequestBean {

    private String video_id;
    private String source_info;
    private int offset;
    private int limit;

    public GetRelevantVideoRequest(String userid, String video_id, String source_info,
            int offset, int limit) {
        this.userid = userid;
        this.video_id = video_id;
        this.source_info = source_info;
        this.offset = offset;
        this.limit = limit;
        init();
    }
}
