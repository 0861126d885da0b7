package com.tencent.wecarflow.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

/**
 * The reading position of a book as JSON text (each version of the bean in the tree).
 */
public class ChapterBeanInBookTest {

    /** A chapter name with quotes in it is read back from the JSON as it was written. */
    @Test
    public void chapterNameWithQuotesIsReadBackFromTheJson() {
        String name = "第3章 \"归来\"";
        Object[] chapters = {
                new ChapterBeanInBook(3, 12, 40, 1700000000L, name),
                new com.tencent.wecarflow.network.bean.ChapterBeanInBook(3, 12, 40, 1700000000L, name),
                new com.tencent.wecarflow.net.network.bean.ChapterBeanInBook(3, 12, 40, 1700000000L, name)};
        for (Object chapter : chapters) {
            JsonObject json = JsonParser.parseString(chapter.toString()).getAsJsonObject();
            assertEquals(name, json.get("summary").getAsString());
            assertEquals(3, json.get("chapter_uid").getAsInt());
            assertEquals(1700000000L, json.get("book_version").getAsLong());
        }
    }
}
