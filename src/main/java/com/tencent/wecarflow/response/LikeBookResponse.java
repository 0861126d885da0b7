/*
 * Holds one page of liked books read by Gson: the BookFeedItem entries under the lowercase key
 * "booklist", plus offset and total for paging. The list stays null when that key is missing.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BookFeedItem;

import java.util.List;

public class LikeBookResponse extends BaseResponseBean {

    @SerializedName("booklist")
    private List<BookFeedItem> bookList;
    private int offset;
    private int total;

    public List<BookFeedItem> getBookList() {
        return bookList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBookList(List<BookFeedItem> bookList) {
        this.bookList = bookList;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
