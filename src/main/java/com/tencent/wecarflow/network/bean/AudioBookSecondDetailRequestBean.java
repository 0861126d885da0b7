/*
 * Request for an audiobook's details. The three-argument form leaves offset and limit at 0 and
 * pagetype null. The four-argument form asks for a page of 20 starting at offset, with pagetype
 * "detail". Both call init last.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AudioBookSecondDetailRequestBean extends TaaBaseRequestBean {
    // 书籍的id
    String bookid;
    String source_info;
    int offset;
    int limit;
    String pagetype;

    public AudioBookSecondDetailRequestBean(String userid, String bookid, String sourceInfo) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = sourceInfo;
        init();
    }

    public AudioBookSecondDetailRequestBean(String userid, String bookid, String sourceInfo,
            int offset) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = sourceInfo;
        this.offset = offset;
        // Fixed page size; callers set only the start offset.
        this.limit = 20;
        this.pagetype = "detail";
        init();
    }
}
