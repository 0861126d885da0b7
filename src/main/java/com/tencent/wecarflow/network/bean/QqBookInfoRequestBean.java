/*
 * Request for book info by book id, chapters string and title, with source info and a fixed
 * open_id default that the constructor never changes.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class QqBookInfoRequestBean extends TaaBaseRequestBean {
    String bookid;
    String chapters;
    String open_id = "YOUR_OPEN_ID";
    String title;
    String source_info;

    public QqBookInfoRequestBean(String userid, String bookid, String chapters, String title, String source_info) {
        this.bookid = bookid;
        this.chapters = chapters;
        this.userid = userid;
        this.title = title;
        this.source_info = source_info;
        init();
    }

}
