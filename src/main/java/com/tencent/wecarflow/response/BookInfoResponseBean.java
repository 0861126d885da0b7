/*
 * Audiobook chapter reply: one chapter object read from key "chapter", left null when the key is
 * absent.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BookChapter;

/**
 * <p>解释：有声书 章节网络请求 回包响应实体
 */

public class BookInfoResponseBean extends BaseResponseBean{

    private BookChapter chapter;

    public BookChapter getChapter() {
        return chapter;
    }

    public void setChapter(BookChapter chapter) {
        this.chapter = chapter;
    }
}
