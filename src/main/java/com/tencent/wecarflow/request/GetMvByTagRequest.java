/*
 * Music video tag query carrying user id, type, tag and source info; source info is the last
 * argument, all set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetMvByTagRequest extends TaaBaseRequestBean {
    private String source_info;
    private String type;
    private String tag;
    public GetMvByTagRequest(String userid, String type,String tag, String source_info) {
        this.userid = userid;
        this.type = type;
        this.tag = tag;
        this.source_info = source_info;
        init();
    }
}
