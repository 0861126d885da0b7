/*
 * Paged tag-based radio album query with offset and limit plus private source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetRadioAlbumByTagRequest extends TaaBaseRequestBean {

    private String source_info;
    public String tag_type;
    public int offset;
    public int limit;

    /**
     * source_info is the second argument though it is assigned last.
     */
    public GetRadioAlbumByTagRequest(String tag_type, String source_info, int offset, int limit) {
        this.tag_type = tag_type;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
