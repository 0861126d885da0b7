/*
 * Book-chapter row for a details list: it passes headerType to DetailsBean, then stores the
 * chapter info, the book name and the inherited albumId.
 */
package com.tencent.wecarflow.net.network.bean;

public class DetailsBooksBean extends DetailsBean {

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    ChapterInfo chapterInfo;
    String book_name;

    public String getBook_name() {
        return book_name;
    }

    public DetailsBooksBean(String albumId, int headerType , String book_name,ChapterInfo chapterInfo) {
        super(headerType);
        this.chapterInfo = chapterInfo;
        this.albumId = albumId;
        this.book_name = book_name;
    }

}
