/*
 * Holds a paged book-history query. Alongside user id, offset and limit it carries an open_id
 * string, and it calls init() once all are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class HistoryBookRequestBean extends TaaBaseRequestBean {

    int offset;
    int limit;
    String open_id;

    public HistoryBookRequestBean(String userid, int offset, int limit, String open_id) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.open_id = open_id;

        init();
    }
}
