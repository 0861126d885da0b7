/*
 * Details bean for a book: passes the header type to DetailsBean, then stores the album id, book
 * name and one ChapterInfo.
 */
package com.tencent.wecarflow.network.bean;

public class DetailsBooksBean extends DetailsBean {
    ChapterInfo chapterInfo;
    String book_name;
    public DetailsBooksBean(String albumId,int headerType, String book_name,ChapterInfo chapterInfo) {
        super(headerType);
        this.chapterInfo = chapterInfo;
        this.albumId = albumId;
        this.book_name = book_name;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public String getBook_name() {
        return book_name;
    }


}
