/*
 * Request body for one page of a book tab, keyed by id and title, with offset and limit for
 * paging.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class BookSecondTabRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String id;
    String title;
    String source_info;
    /**
     * Fixed to "book"; the constructor never changes it.
     */
    String type = "book";

    public BookSecondTabRequestBean(String userid, String id, String title, String source_info, int offset, int limit) {
        this.userid = userid;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;

        // init() from TaaBaseRequestBean runs last, so it sees every field already assigned.
        init();
    }
}
