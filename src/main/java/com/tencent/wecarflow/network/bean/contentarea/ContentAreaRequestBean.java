/*
 * Request body for a page content list: it holds the user id and a numeric content code, with
 * camelCase accessors over the snake_case and inherited fields.
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 页面内容列表请求 bean
 *
 *
 */
public class ContentAreaRequestBean extends TaaBaseRequestBean {

    public int content_code;

    public ContentAreaRequestBean(String userId, int contentCode) {
        userid = userId;
        content_code = contentCode;
        init();

    }

    /**
     * The setters write the fields after init() has run in the constructor, so init() saw only the
     * constructor values.
     */
    public int getContentCode() {
        return content_code;
    }

    public void setContentCode(int contentCode) {
        this.content_code = contentCode;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

}
