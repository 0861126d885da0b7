/*
 * Carries just user id and source info, both assigned before the inherited init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicRadioTabListRequestBean extends TaaBaseRequestBean {

    String source_info;

    public MusicRadioTabListRequestBean(String userid, String source_info) {
        this.userid = userid;
        this.source_info = source_info;

        init();
    }
}
