/*
 * Carries user id, source info and module type for an MV tag list, all private and set before
 * init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetMvTagsRequest extends TaaBaseRequestBean {

    private String source_info;
    private String module_type;

    public GetMvTagsRequest(String userid, String source_info,String module_type) {
        this.userid = userid;
        this.source_info = source_info;
        this.module_type = module_type;
        init();
    }

}
