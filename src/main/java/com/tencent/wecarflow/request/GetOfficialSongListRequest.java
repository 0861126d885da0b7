/*
 * Paged official song list request: offset, limit and source info are set in the constructor and
 * can be read or changed afterward through getters and setters.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetOfficialSongListRequest extends TaaBaseRequestBean {

    protected int offset;
    protected int limit;
    protected String source_info;

    public GetOfficialSongListRequest(String userid, String source_info, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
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
     * Setters run after the constructor's init() call; init() is not called again by them.
     */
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
