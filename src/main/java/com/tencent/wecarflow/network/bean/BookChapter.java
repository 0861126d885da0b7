/*
 * Response bean for one book chapter, holding the chapter uid and index, the last and next chapter
 * uids, book id, price, title, text content, source info, word count and server time, with getters
 * and setters for most of them. Two derived checks read these fields: isReadable tests for a zero
 * price, and shouldSetTime compares server_time with the device clock.
 */
package com.tencent.wecarflow.network.bean;

public class BookChapter extends BaseResponseBean {

    private int chapter_uid;

    private int chapter_idx;

    private int last_chapter_uid;

    private int next_chapter_uid;

    private String book_id;

    private float price;

    private String title;

    private String content;

    private String source_info;

    private int chapter_word_cnt;

    /**
     * Treated as whole seconds by shouldSetTime, which compares it with currentTimeMillis()/1000.
     */
    private long server_time;

    public int getChapter_uid() {
        return chapter_uid;
    }

    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public int getLast_chapter_uid() {
        return last_chapter_uid;
    }

    public void setLast_chapter_uid(int last_chapter_uid) {
        this.last_chapter_uid = last_chapter_uid;
    }

    public int getNext_chapter_uid() {
        return next_chapter_uid;
    }

    public void setNext_chapter_uid(int next_chapter_uid) {
        this.next_chapter_uid = next_chapter_uid;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBookId(String book_id) {
        this.book_id = book_id;
    }


    public float getPrice() {
        return price;
    }
    public void setPrice(float isPaid) {
        this.price = isPaid;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public long getServertime() {
        return server_time;
    }
    public void setServertime(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Readable only when price is exactly 0.0f; any nonzero value, however small, counts as not
     * readable.
     */
    public boolean isReadable(){
        return price==0.0f;
    }

    /**
     * True when device and server time, both in whole seconds, differ by more than 240 in either
     * direction; e.g. device 1000 and server 700 give 300 > 240, so true, while a gap of exactly
     * 240 gives false.
     */
    public boolean shouldSetTime() {
        return Math.abs(System.currentTimeMillis()/1000-server_time)>(4*60);
    }

    public String getSource_info() {
        return source_info;
    }
}
