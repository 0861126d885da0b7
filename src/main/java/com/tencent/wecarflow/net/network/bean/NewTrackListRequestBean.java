/*
 * Request for a page of new tracks keyed by tag and source info, with a fixed limit of 20 and an
 * offset chosen by the caller.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class NewTrackListRequestBean extends TaaBaseRequestBean {

    String tag;
    int offset;
    int limit = 20;
    String source_info;

    public NewTrackListRequestBean(String uid,String tag,String sourceinfo, int offset) {
        this.userid = uid;
        this.tag = tag;
        this.offset = offset;
        this.source_info = sourceinfo;
        init();
    }

}
