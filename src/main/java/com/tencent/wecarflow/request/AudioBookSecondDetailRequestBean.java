/*
 * Request body for an audiobook detail, with one constructor for a plain request and one for a
 * paged request.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AudioBookSecondDetailRequestBean extends TaaBaseRequestBean {
    String bookid;
    String source_info;
    int offset;
    int limit;
    String pagetype;

    /**
     * Plain form: offset and limit stay 0 and pagetype stays null.
     */
    public AudioBookSecondDetailRequestBean(String userid, String bookid, String source_info) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        init();
    }

    /**
     * Paged form: stores the given offset with limit fixed at 20 and pagetype fixed at "detail".
     */
    public AudioBookSecondDetailRequestBean(String userid, String bookid, String source_info, int offset) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        this.offset = offset;
        this.limit = 20;
        this.pagetype = "detail";
        init();
    }


}
