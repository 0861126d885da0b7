/*
 * Holds the artist, book id and title of one book history entry; the snake_case field book_id is
 * exposed through camel-case getBookId and setBookId.
 */
package com.tencent.wecarflow.bean;

public class DelBookHistoryItemBean {

    private String artist;
    private String book_id;
    private String title;

    public String getArtist() {
        return artist;
    }

    public String getBookId() {
        return book_id;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBookId(String book_id) {
        this.book_id = book_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
