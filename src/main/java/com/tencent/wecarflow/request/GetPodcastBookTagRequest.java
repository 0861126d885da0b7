/*
 * Carries a public sub type and a private source info string, both set before the inherited init()
 * call.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetPodcastBookTagRequest extends TaaBaseRequestBean {

    public String sub_type;
    private String source_info;

    public GetPodcastBookTagRequest(String sub_type, String source_info) {
        this.sub_type = sub_type;
        this.source_info = source_info;
        init();
    }
}
