/*
 * Response with a book's info, favour status, offset and total. Only book has a setter; the other
 * fields are set only by parsing.
 */
package com.tencent.wecarflow.network.bean;

public class AudioBookSecondDetailResponseBean extends BaseResponseBean {
    BookInfo book;
    int favor_status;
    int offset;
    int total;

    public BookInfo getBook() {
        return book;
    }

    public int getFavor_status() {
        return favor_status;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }
}
