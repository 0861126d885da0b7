/*
 * Builds a request body tagged with type "book" that names a book by book_id, along with the user
 * id, usercontrol and source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class TypeBookRequestBean extends TaaBaseRequestBean {

    String type = "book";
    String book_id;
    String usercontrol;

    String source_info;

    public TypeBookRequestBean(String userid, String bookId, String usercontrol, String source) {
        this.userid = userid;
        this.book_id = bookId;
        this.usercontrol = usercontrol;
        this.source_info = source;
        init();
    }
}
