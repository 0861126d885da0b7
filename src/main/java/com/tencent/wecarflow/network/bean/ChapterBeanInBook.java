package com.tencent.wecarflow.network.bean;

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
        return "{" +
                "\"book_version\":" + book_version +
                ",\"chapter_offset\":" + chapter_offset +
                ",\"chapter_uid\":" + chapter_uid +
                ",\"chapter_idx\":" + chapter_idx +
                ",\"summary\":\"" + summary + "\"" +
                '}';
    }
}
