/*
 * Request body for adding a book. act is preset to "add", and the constructor fills user, book id
 * and source info before calling init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class AddBookRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String bookid;
    public String source_info;

    public AddBookRequest(String userid, String bookid, String source_info) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        init();
    }
}
