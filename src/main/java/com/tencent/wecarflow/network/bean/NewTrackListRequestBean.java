/*
 * Paged request for new tracks under a tag, with source info.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class NewTrackListRequestBean extends TaaBaseRequestBean {
    String tag;
    int offset;
    /**
     * Fixed page size of 20; only the offset varies per call.
     */
    int limit = 20;
    String source_info;

    public NewTrackListRequestBean(String userid, String tag, String source_info, int offset) {
        this.userid = userid;
        this.tag = tag;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
