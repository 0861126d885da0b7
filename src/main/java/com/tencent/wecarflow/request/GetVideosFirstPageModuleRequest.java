/*
 * Requests one named module of the video first page. Only module_name is set before init(); no
 * user id is assigned here.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetVideosFirstPageModuleRequest extends TaaBaseRequestBean {

    String module_name;

    public GetVideosFirstPageModuleRequest(String module_name){
        this.module_name = module_name;

        init();
    }


}
