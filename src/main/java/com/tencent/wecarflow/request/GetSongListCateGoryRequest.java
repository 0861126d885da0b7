/*
 * Song list category request holding a user id and source info, which can be read or replaced
 * through a getter and setter after construction.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetSongListCateGoryRequest extends TaaBaseRequestBean {

    private String source_info;

    public GetSongListCateGoryRequest(String userid, String source_info) {
        this.userid = userid;
        this.source_info = source_info;
        init();
    }

    public String getSource_info() {
        return source_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }
}
