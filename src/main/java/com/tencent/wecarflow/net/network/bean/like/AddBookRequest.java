/*
 * Request body that adds a book, by id and source info, to a user's liked items.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class AddBookRequest extends TaaBaseRequestBean {

    /**
     * This fixed "add" is the only field value that differs from RemoveBookRequest, which sends
     * "remove".
     */
    public String act = "add";

    public String bookid;

    public String source_info;

    public AddBookRequest(String userId, String bookId, String sourceInfo) {
        this.userid = userId;
        this.bookid = bookId;
        this.source_info = sourceInfo;
        init();
    }
}
