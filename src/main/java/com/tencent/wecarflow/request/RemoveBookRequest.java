/*
 * Asks to remove a book for a user; act is fixed to "remove" and the bookId argument fills bookid.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RemoveBookRequest extends TaaBaseRequestBean {
    public String bookid;
    public String act = "remove";
    public String source_info;

    public RemoveBookRequest(String userid, String bookId,String source_info) {
        this.userid = userid;
        this.bookid = bookId;
        this.source_info = source_info;
        init();
    }
}
