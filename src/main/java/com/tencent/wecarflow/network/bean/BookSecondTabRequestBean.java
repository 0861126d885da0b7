/*
 * Request bean for a paged book list, carrying user id, item id, title, source info, offset and
 * limit.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BookSecondTabRequestBean extends TaaBaseRequestBean {
    String id;
    /**
     * The constructor never changes this, so every instance carries the type "book".
     */
    String type = "book";
    String title;
    String source_info;
    int offset;
    int limit;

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
