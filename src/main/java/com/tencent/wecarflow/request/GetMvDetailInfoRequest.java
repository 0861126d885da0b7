/*
 * MV detail request with source info, user id, id and vid; unlike most siblings, source info comes
 * first in the arguments.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetMvDetailInfoRequest extends TaaBaseRequestBean {
    private String source_info;//音源标准标识
    private String id;
    private String vid;

    public GetMvDetailInfoRequest(String source_info, String userid, String id,String vid) {
        this.source_info = source_info;
        this.userid = userid;
        this.id = id;
        this.vid = vid;
        init();
    }
}
