/*
 * Carries one book chapter from a response: its ids, index, text, price, the uids of the chapters
 * before and after it, and a server timestamp. Beyond the plain accessors it derives two flags:
 * isReadable from the price, and shouldSetTime from the gap between server_time and the device
 * clock.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
public class BookChapter extends BaseResponseBean {

    private String book_id;

    private int chapter_idx;

    private int chapter_uid;

    private int chapter_word_cnt;

    private String content;

    private int last_chapter_uid;

    private int next_chapter_uid;

    private float price;

    /**
     * shouldSetTime reads this as seconds since the epoch, because it subtracts it from the
     * current time divided down to seconds.
     */
    private long server_time;

    private String source_info;

    public String getSource_info() {
        return source_info;
    }

    private String title;

    public String getBook_id() {
        return book_id;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public int getChapter_uid() {
        return chapter_uid;
    }

    public String getContent() {
        return content;
    }

    public int getLast_chapter_uid() {
        return last_chapter_uid;
    }

    public int getNext_chapter_uid() {
        return next_chapter_uid;
    }

    public float getPrice() {
        return price;
    }

    public long getServertime() {
        return server_time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exact float comparison: 0.0f gives true, while 0.01f or any negative price gives false.
     */
    public boolean isReadable() {
        if (price == 0) {
            return true;
        }
        return false;
    }

    public void setBookId(String book_id) {
        this.book_id = book_id;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }


    public void setChapter_uid(int chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLast_chapter_uid(int last_chapter_uid) {
        this.last_chapter_uid = last_chapter_uid;
    }

    public void setNext_chapter_uid(int next_chapter_uid) {
        this.next_chapter_uid = next_chapter_uid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setServertime(long server_time) {
        this.server_time = server_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Measures the gap in whole seconds and takes its absolute value, so a device clock that is
     * ahead or behind both count. Returns true only above 240 seconds (4 * 60). Example: now 1000
     * s and server_time 700 gives 300, so true; a gap of exactly 240 gives false. While
     * server_time is still 0, the gap is the whole current epoch time, so true.
     */
    public boolean shouldSetTime() {
        long offset = (System.currentTimeMillis() / 1000) - server_time;
        if (Math.abs(offset) > (4 * 60)) {
            return true;
        }
        return false;
    }

}
