/*
 * Pairs a user id with an integer display type, both assigned before the inherited init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class OpenPageInfoRequestBean extends TaaBaseRequestBean {

    private int display_type;

    public OpenPageInfoRequestBean(String userid, int display_type) {
        this.userid = userid;
        this.display_type = display_type;

        init();
    }
}
