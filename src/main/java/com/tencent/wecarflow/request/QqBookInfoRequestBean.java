/*
 * Holds a book id, chapters, title and source info for one user, then calls init() once every
 * field is set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QqBookInfoRequestBean extends TaaBaseRequestBean {
    String bookid;
    String chapters;
    /**
     * No constructor assigns open_id, so it always keeps this initializer value.
     */
    String open_id = "OPEN_ID_PLACEHOLDER";
    String title;
    String source_info;

    public QqBookInfoRequestBean(String userid, String bookid, String chapters,String title,String source_info) {
        this.bookid = bookid;
        this.chapters = chapters;
        this.userid = userid;
        this.title = title;
        this.source_info = source_info;
        init();
    }
}
