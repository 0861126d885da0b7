/*
 * Request for one page of a playlist starting at the given offset; limit is fixed at 20 and
 * all_status at 1, so the next page starts at offset + 20.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class PlayListRequstBean extends TaaBaseRequestBean {

    public PlayListRequstBean(String userId, String dissid, int offset, String sourceInfo) {
        this.userid = userId;
        this.dissid = dissid;
        this.offset = offset;
        this.source_info = sourceInfo;
        init();
    }

    String dissid;
    int offset;
    int limit = 20;
    int all_status = 1;
    String source_info;
}
