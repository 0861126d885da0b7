/*
 * Tag-based book query with offset and limit paging plus private source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 按标签获取书籍列表
 */
public class GetBookListByTagRequest extends TaaBaseRequestBean {

    private String source_info;
    public String tag_type;
    public int offset;
    public int limit;

    /**
     * source_info comes second in the argument list though it is assigned last.
     */
    public GetBookListByTagRequest(String tag_type, String source_info, int offset, int limit) {
        this.tag_type = tag_type;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
