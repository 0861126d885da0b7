/*
 * Request body with a user id and a numeric content_code. setContentCode replaces the code after
 * construction, which is after init() has already run.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class ContentAreaRequestBean extends TaaBaseRequestBean {
    public int content_code;

    public ContentAreaRequestBean(String userid, int content_code) {
        this.userid = userid;
        this.content_code = content_code;
        init();
    }

    public int getContentCode() {
        return content_code;
    }

    public void setContentCode(int content_code) {
        this.content_code = content_code;
    }
}
