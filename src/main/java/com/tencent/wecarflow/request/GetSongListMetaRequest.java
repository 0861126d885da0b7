/*
 * Paged song list metadata request for one category id with offset, limit and source info; each
 * field has a getter and setter for changes after construction.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetSongListMetaRequest extends TaaBaseRequestBean {

    private String category_id;
    /**
     * offset, limit and source_info are protected, visible to subclasses and this package, while
     * category_id stays private.
     */
    protected int offset;
    protected int limit;
    protected String source_info;

    public GetSongListMetaRequest(String userid, String category_id, String source_info, int offset, int limit) {
        this.userid = userid;
        this.category_id = category_id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }

    public String getCategory_id() {
        return category_id;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public String getSource_info() {
        return source_info;
    }

    /**
     * Setters do not call init() again; only the constructor does.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }
}
