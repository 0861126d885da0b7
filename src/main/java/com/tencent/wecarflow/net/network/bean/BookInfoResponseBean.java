/*
 * Wraps a single BookChapter in a response; getChapter returns null until a chapter is set.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
public class BookInfoResponseBean extends BaseResponseBean {

    private BookChapter chapter;

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }

}
