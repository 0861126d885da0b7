/*
 * Holds the second-level audiobook detail reply: the book, a favourite flag and chapter paging
 * counts, each filled by field name from the payload and read back through plain accessors.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BookInfo;

/**
 * <p>解释：第二层详情页回包响应数据
 */

public class AudioBookSecondDetailResponseBean extends BaseResponseBean {

    BookInfo book;               //书本信息
    int favor_status;               //是否收藏  1：收藏  0:未收藏
    int offset;                     //当前列表最后面一个章节的序号
    int total;                      //总共多少章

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

    /**
     * Only the value 1 counts as favoured, so 0 gives false, and so does any other number, such as
     * 2.
     */
    public boolean isFavored() {
        return favor_status == 1;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public void setFavor_status(int favor_status) {
        this.favor_status = favor_status;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
