package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * Builds a request body tagged with type "news" that carries the user id, usercontrol and source
 * info.
 */
public class TypeNewsRequestBean extends TaaBaseRequestBean {
    String type = "news";
    String usercontrol;
    /**
     * The constructor replaces this empty default with its argument, even when that argument is
     * null.
     */
    String source_info = "";

    public TypeNewsRequestBean(String userid, String usercontrol, String source_info) {
        this.userid = userid;
        this.usercontrol = usercontrol;
        this.source_info = source_info;
        init();
    }
}
