/*
 * Holds a paged query of the songs in one list identified by dissid, plus a total count.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LikeSongRequest extends TaaBaseRequestBean {

    String dissid;

    int total;

    int offset;

    int limit;

    String source_info;


    /**
     * Delegates with total set to 0. Here source_info comes before offset and limit, while the
     * six-argument form also puts total between them.
     */
    public LikeSongRequest(String userid, String dissid, String source_info, int offset, int limit){
        this(userid,dissid,source_info,0,offset,limit);
    }

    public LikeSongRequest(String userid, String dissid, String source_info, int total, int offset, int limit){
        this.userid = userid;
        this.dissid = dissid;
        this.total = total;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;

        init();
    }

}
