/*
 * Identifies one radio tab by tab_id, together with user id and source info, before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicRadioTabDetailRequestBean extends TaaBaseRequestBean {

    private String tab_id;
    private String source_info;

    public MusicRadioTabDetailRequestBean(String userid,String tab_id, String source_info) {
        this.userid = userid;
        this.tab_id = tab_id;
        this.source_info = source_info;
        init();
    }

}
