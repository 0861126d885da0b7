/*
 * Has no fields of its own; the constructor only calls inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetPodcastFirstPageRequest extends TaaBaseRequestBean {
    public GetPodcastFirstPageRequest() {
        init();
    }
}
