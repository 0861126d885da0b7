/*
 * Builds a request body tagged with type "radio" that adds a page number to the user id,
 * usercontrol and source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class TypeRadioRequestBean extends TaaBaseRequestBean {

    String type = "radio";
    String usercontrol;
    int page;

    String source_info;

    /**
     * The source argument comes before page.
     */
    public TypeRadioRequestBean(String userid, String usercontrol, String source, int page) {
        this.userid = userid;
        this.usercontrol = usercontrol;
        this.page = page;
        this.source_info = source;
        init();
    }
}
