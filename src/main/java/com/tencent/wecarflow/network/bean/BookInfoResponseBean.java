/*
 * Response bean wrapping a single BookChapter, read through getChapter and replaced through
 * setChapter.
 */
package com.tencent.wecarflow.network.bean;

public class BookInfoResponseBean extends BaseResponseBean {

    private BookChapter chapter;

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }

}
