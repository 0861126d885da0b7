/*
 * Request body that removes a book, by id and source info, from a user's liked items.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveBookRequest extends TaaBaseRequestBean {
    /**
     * This fixed "remove" is the only field value that differs from AddBookRequest, which sends
     * "add".
     */
    public String act = "remove";

    public String bookid;

    public String source_info;

    public RemoveBookRequest(String userId, String bookId, String sourceInfo) {
        this.userid = userId;
        this.bookid = bookId;
        this.source_info = sourceInfo;
        init();
    }
}
