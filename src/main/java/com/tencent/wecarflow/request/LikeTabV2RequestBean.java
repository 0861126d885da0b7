/*
 * Carries an integer tab id, a list id (dissid) and source info. It sets no user id before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LikeTabV2RequestBean extends TaaBaseRequestBean {

    int tabid;
    String dissid;
    String source_info;

    public LikeTabV2RequestBean(int tabid, String dissid, String source_info) {
        this.tabid = tabid;
        this.dissid = dissid;
        this.source_info = source_info;
        init();
    }
}
