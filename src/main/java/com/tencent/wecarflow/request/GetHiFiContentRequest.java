/*
 * Carries user id, last id and module id, all set before init(); androidx @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.tencent.wecarflow.request;

import androidx.annotation.Keep;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取hifi内容请求
 */
@Keep
public class GetHiFiContentRequest extends TaaBaseRequestBean {

    private String last_id;
    private String module_id;

    public GetHiFiContentRequest(String userid, String last_id, String module_id) {
        this.userid = userid;
        this.last_id = last_id;
        this.module_id = module_id;
        init();
    }
}
