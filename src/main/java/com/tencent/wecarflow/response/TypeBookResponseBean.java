/*
 * Book recommendation: a BookInfo, start and end TTS texts, a type and the server time.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.utils.ServerTimeUtils;

public class TypeBookResponseBean extends BaseResponseBean {

    BookInfo book;
    String endtts;
    String starttts;
    String type;
    long servertime;


    /**
     * Copies the current start and end TTS texts into the book on every call before returning it,
     * so setter changes made after parsing are carried over.
     */
    public BookInfo getBook() {
        book.setStartTTS(getStarttts());
        book.setEndTTS(getEndtts());
        return book;
    }

    public String getEndtts() {
        return endtts;
    }

    public long getServertime() {
        return servertime;
    }

    public String getStarttts() {
        return starttts;
    }

    public String getType() {
        return type;
    }

    public void setBook(BookInfo book) {
        this.book = book;
    }

    public void setEndtts(String endtts) {
        this.endtts = endtts;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setStarttts(String starttts) {
        this.starttts = starttts;
    }

    public void setType(String type) {
        this.type = type;
    }


    public boolean shouldSetTime(){
        // Passes servertime and a window of 240 (4*60) to ServerTimeUtils.isTimeExpired and
        // returns its result.
        return ServerTimeUtils.isTimeExpired(servertime, 4*60);
    }

}
