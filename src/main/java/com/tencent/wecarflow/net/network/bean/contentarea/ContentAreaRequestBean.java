/*
 * Request body for a content-area lookup that holds a user id and a content code. The constructor
 * sets both values and then calls the base class's init(). The getters and setters read and
 * replace the same two values afterward.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class ContentAreaRequestBean extends TaaBaseRequestBean {
    public int content_code;

    public ContentAreaRequestBean(String userid, int contentCode) {
        this.userid = userid;
        this.content_code = contentCode;
        // init() runs once, after both fields are assigned. The setters below change the fields
        // later without calling init() again.
        init();
    }

    public int getContentCode() {
        return content_code;
    }

    public String getUserId() {
        return userid;
    }

    public void setContentCode(int contentCode) {
        content_code = contentCode;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

}
