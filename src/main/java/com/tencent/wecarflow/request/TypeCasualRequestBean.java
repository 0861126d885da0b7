/*
 * Builds a request body tagged with type "casual" that carries the user id, usercontrol and source
 * info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class TypeCasualRequestBean extends TaaBaseRequestBean {
    String type = "casual";
    String usercontrol;
    /**
     * The constructor replaces this empty default with its argument, even when that argument is
     * null.
     */
    String source_info = "";

    public TypeCasualRequestBean(String userid, String usercontrol, String source_info) {
        this.userid = userid;
        this.usercontrol = usercontrol;
        this.source_info = source_info;
        init();
    }
}
