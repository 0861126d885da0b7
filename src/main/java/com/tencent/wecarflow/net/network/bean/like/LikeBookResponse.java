/*
 * Response model for one page of liked books. It holds the parsed book list together with offset
 * and total paging values.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.tencent.wecarflow.bean.BookFeedItem;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.List;

public class LikeBookResponse extends BaseResponseBean {

    /**
     * Gson fills this from the JSON key "booklist". It stays null if the key is missing.
     */
    @SerializedName("booklist")
    private List<BookFeedItem> bookList;

    /**
     * offset and total are copied as-is from the response. This class does no paging arithmetic on
     * them.
     */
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
