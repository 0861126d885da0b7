package com.tencent.wecarflow.net.network.bean;

/**
 * Reading position of one chapter, serialized by hand through toString.
 */
public class ChapterBeanInBook {
    int chapter_uid;
    int chapter_offset;
    long book_version;
    String summary;
    int chapter_idx;

    public ChapterBeanInBook(int chapter_uid, int chapter_idx, int chapter_offset, long book_version, String summary) {
        this.chapter_uid = chapter_uid;
        this.chapter_offset = chapter_offset;
        this.book_version = book_version;
        this.summary = summary;
        this.chapter_idx = chapter_idx;
    }

    @Override
    public String toString() {
        // Builds JSON text by concatenation; summary is wrapped in quotes but not escaped, so a
        // quote in it breaks the output, and a null summary prints as "null" inside quotes.
        return "{" +
                "\"book_version\":" + book_version +
                ",\"chapter_offset\":" + chapter_offset +
                ",\"chapter_uid\":" + chapter_uid +

                ",\"chapter_idx\":" + chapter_idx +
                ",\"summary\":" + "\"" +
                summary + "\""
                +
                '}';
    }
}
