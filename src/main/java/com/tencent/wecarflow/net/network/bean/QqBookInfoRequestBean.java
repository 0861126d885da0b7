/*
 * Request for book chapters by book id, chapter list and title for a user, with source info; the
 * constructor does not change open_id.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class QqBookInfoRequestBean extends TaaBaseRequestBean {

    public QqBookInfoRequestBean(String userId, String bookId, String chapters, String title, String source_info) {
        this.bookid = bookId;
        this.chapters = chapters;
        this.userid = userId;
        this.title = title;
        this.source_info = source_info;
        init();
    }

    String open_id = "YOUR_OPEN_ID";
    String bookid;
    String chapters;
    String title;
    String source_info;
}
