package com.tencent.wecarflow.bean;

/**
 * Reading position in a book. toString writes it as a JSON object by hand.
 */
public class ChapterBeanInBook {
    int chapter_uid;
    int chapter_idx;
    int chapter_offset;
    long book_version;
    String summary;

    public ChapterBeanInBook(int chapter_uid, int chapter_idx, int chapter_offset, long book_version, String summary) {
        this.chapter_uid = chapter_uid;
        this.chapter_offset = chapter_offset;
        this.book_version = book_version;
        this.summary = summary;
        this.chapter_idx = chapter_idx;
    }

    @Override
    public String toString() {
        // summary is inserted without escaping, so a quote or backslash in it makes the JSON
        // invalid; a null summary prints as "null" inside quotes.
        return "{" + "\"book_version\":" + book_version + "," + "\"chapter_offset\":" + chapter_offset + ","
                + "\"chapter_uid\":" + chapter_uid + "," + "\"chapter_idx\":" + chapter_idx + "," + "\"summary\":"
                + "\"" + summary + "\"" + "}";
    }
}
