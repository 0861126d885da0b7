/*
 * Holds a paged query of liked song lists. Both constructors go through initCommon, so userid,
 * offset, limit and source_info are assigned the same way before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LikeSongListRequest extends TaaBaseRequestBean {

    public int offset;

    public int limit;
    String source_info ;


    /**
     * Without a source argument, source_info is set to the empty string rather than left null.
     */
    public LikeSongListRequest(String userid, int offset, int limit ) {
        initCommon(userid, offset, limit,"");
        init();
    }

    private void initCommon(String userid, int offset, int limit,String source_info){
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
    }

    public LikeSongListRequest(String userid , int offset, int limit, String source_info) {
        initCommon(userid, offset, limit,source_info);
        init();
    }
}
