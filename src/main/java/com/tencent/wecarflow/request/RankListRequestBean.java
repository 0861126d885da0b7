/*
 * Carries a group id, user id and source info; the groupid argument fills the private group_id
 * field.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RankListRequestBean extends TaaBaseRequestBean {
    private String group_id;
    String source_info;
    public RankListRequestBean(String groupid,String userid,String source_info){
        this.group_id = groupid;
        this.userid = userid;
        this.source_info = source_info;
        init();
    }
}
