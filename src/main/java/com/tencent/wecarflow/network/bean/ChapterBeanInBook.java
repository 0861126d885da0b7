/*
 * Holds one chapter position (uid, index, offset, book version, summary) and renders it as a JSON
 * object string through toString.
 */
package com.tencent.wecarflow.network.bean;

import com.google.gson.JsonObject;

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

    /**
     * Builds a fresh Gson JsonObject on each call; a null summary is written as JSON null, and the
     * keys appear in the order the addProperty calls add them.
     */
    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("book_version", book_version);
        json.addProperty("chapter_offset", chapter_offset);
        json.addProperty("chapter_uid", chapter_uid);
        json.addProperty("chapter_idx", chapter_idx);
        json.addProperty("summary", summary);
        return json.toString();
    }
}
