/*
 * Requests the video first page with just the user id, which is set before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetVideosFirstPageRequest extends TaaBaseRequestBean {

    public GetVideosFirstPageRequest(String userid){
        this.userid = userid;

        init();
    }
}
