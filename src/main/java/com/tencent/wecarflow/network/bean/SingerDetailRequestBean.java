/*
 * Requests a singer's details and songs by singer id. The longer constructor adds a source tag and
 * an offset, while limit stays at 20 because no constructor sets it.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class SingerDetailRequestBean extends TaaBaseRequestBean {

    public SingerDetailRequestBean(String userid, String singer_id) {
        this.userid = userid;
        this.singer_id = singer_id;
        init();
    }

    public SingerDetailRequestBean(String userid, String singer_id, String source_info,
            int offset) {
        this.userid = userid;
        this.singer_id = singer_id;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }

    String singer_id;
    String source_info;
    int offset;
    int limit = 20;
}
