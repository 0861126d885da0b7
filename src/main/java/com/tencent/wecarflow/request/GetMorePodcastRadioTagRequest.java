/*
 * Holds only a private source info string, then calls the inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetMorePodcastRadioTagRequest extends TaaBaseRequestBean {
    private String source_info;

    public GetMorePodcastRadioTagRequest(String source_info) {
        this.source_info = source_info;
        init();
    }
}
