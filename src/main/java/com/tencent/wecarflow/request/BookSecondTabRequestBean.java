/*
 * Paged request body keyed by id and title, with offset, limit and source info. type is fixed to
 * "book", and every other field comes from the constructor before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BookSecondTabRequestBean extends TaaBaseRequestBean {
    String type = "book";
    String title;
    String id;
    int offset;
    int limit;
    String source_info;

    public BookSecondTabRequestBean(String userid, String id, String title, String source_info, int offset, int limit) {
        this.userid = userid;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
