/*
 * Request body with a user id and a type string, both set before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BookSecondRequestBean extends TaaBaseRequestBean {
    String type;

    public BookSecondRequestBean(String userid, String type) {
        this.userid = userid;
        this.type = type;
        init();
    }
}
