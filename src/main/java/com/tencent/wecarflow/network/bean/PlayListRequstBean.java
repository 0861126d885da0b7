/*
 * Paged playlist request by dissid and source info.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class PlayListRequstBean extends TaaBaseRequestBean {
    String dissid;
    String source_info;
    /**
     * limit stays 20 and all_status stays 1; only the offset changes between pages.
     */
    int limit = 20;
    int offset;
    int all_status = 1;

    public PlayListRequstBean(String userid, String dissid, int offset, String source_info) {
        this.userid = userid;
        this.dissid = dissid;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }

}
