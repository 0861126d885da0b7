/*
 * Carries the parameters of a paged song-list query for one category. The constructor copies user
 * id, category id, offset, limit and source info into fields, then calls the inherited init().
 * Getters and setters expose the four own fields. offset and limit are protected, so subclasses
 * can read them directly.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetSongListSquareRequest extends TaaBaseRequestBean {
    private String category_id;
    protected int offset;
    protected int limit;
    private String source_info;

    public GetSongListSquareRequest(String userId,String category_id,int offset ,int limit ,String source_info){
        this.userid = userId;
        this.category_id = category_id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;

        // init() runs once, after all five values are stored. The setters below change fields
        // without calling it again.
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
