/*
 * Holds one book chapter returned by the server: its text, position, price, links to the previous
 * and next chapters, and the server time of the response. Each stored field has two accessor
 * pairs, one camel-case and one snake_case, and both pairs read and write the same field.
 * isReadable and shouldSetTime derive answers from price and server_time.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.utils.ServerTimeUtils;

public class BookChapter extends BaseResponseBean {

    private String book_id;

    private String title;

    private String content;

    private int chapter_idx;
    /**
     * When reading JSON, either "chapter_uid_str" or "chapter_uid" fills this field, and the
     * previous and next chapter ids below use the same pattern; writing uses the "_str" names.
     */
    @SerializedName(value = "chapter_uid_str", alternate = {"chapter_uid"})
    private String chapter_uid;

    private float price;
    @SerializedName(value = "last_chapter_uid_str", alternate = {"last_chapter_uid"})
    private String last_chapter_uid;
    @SerializedName(value = "next_chapter_uid_str", alternate = {"next_chapter_uid"})
    private String next_chapter_uid;

    private String source_info;

    private int chapter_word_cnt;

    private long server_time;

    /**
     * A chapter counts as readable only when its price is exactly 0; any non-zero price, even a
     * tiny fraction, makes it not readable.
     */
    public boolean isReadable() {
        return price == 0;
    }

    public String getBookId() {
        return book_id;
    }

    public void setBookId(String bookId) {
        this.book_id = bookId;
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

    public int getChapterIdx() {
        return chapter_idx;
    }

    public void setChapterIdx(int chapterIdx) {
        this.chapter_idx = chapterIdx;
    }

    public String getChapterUid() {
        return chapter_uid;
    }

    public void setChapterUid(String chapterUid) {
        this.chapter_uid = chapterUid;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getLastChapterUid() {
        return last_chapter_uid;
    }

    public void setLastChapterUid(String lastChapterUid) {
        this.last_chapter_uid = lastChapterUid;
    }

    public String getNextChapterUid() {
        return next_chapter_uid;
    }

    public void setNextChapterUid(String nextChapterUid) {
        this.next_chapter_uid = nextChapterUid;
    }

    public String getSourceInfo() {
        return source_info;
    }

    public int getChapter_word_cnt() {
        return chapter_word_cnt;
    }

    public void setChapter_word_cnt(int chapterWordCnt) {
        this.chapter_word_cnt = chapterWordCnt;
    }

    public long getServerTime() {
        return server_time;
    }

    public void setServerTime(long serverTime) {
        this.server_time = serverTime;
    }

    /**
     * The snake_case accessors from here down duplicate the camel-case ones above on the same
     * fields, so a value set through either name is seen by both.
     */
    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public int getChapter_idx() {
        return chapter_idx;
    }

    public void setChapter_idx(int chapter_idx) {
        this.chapter_idx = chapter_idx;
    }

    public String getChapter_uid() {
        return chapter_uid;
    }

    public void setChapter_uid(String chapter_uid) {
        this.chapter_uid = chapter_uid;
    }

    public String getLast_chapter_uid() {
        return last_chapter_uid;
    }

    public void setLast_chapter_uid(String last_chapter_uid) {
        this.last_chapter_uid = last_chapter_uid;
    }

    public String getNext_chapter_uid() {
        return next_chapter_uid;
    }

    public void setNext_chapter_uid(String next_chapter_uid) {
        this.next_chapter_uid = next_chapter_uid;
    }

    public String getSource_info() {
        return source_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    /**
     * Passes server_time and 60 * 4 = 240 to ServerTimeUtils.isTimeExpired and returns its answer
     * unchanged; that helper decides the unit of 240 and what counts as expired.
     */
    public boolean shouldSetTime() {
        return ServerTimeUtils.isTimeExpired(server_time, 60 * 4);
    }
}
