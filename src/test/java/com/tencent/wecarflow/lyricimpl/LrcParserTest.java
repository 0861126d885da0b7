/*
 * Tests the LRC lyric parser by feeding it UTF-8 text through an in-memory stream and checking the
 * rows it returns. Each time tag on a line yields its own row, and rows are sorted by time.
 * Metadata tags and tags with no text give no row, and an untimed lyric keeps its line order.
 */
package com.tencent.wecarflow.lyricimpl;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.bean.LyricRowBean;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class LrcParserTest {

    /**
     * Encodes as UTF-8 so that text such as the entity-bearing line reaches the parser as bytes,
     * the same way a stream from storage would.
     */
    private static List<LyricRowBean> parse(String lrc) {
        return LrcParser.parse(new ByteArrayInputStream(lrc.getBytes(StandardCharsets.UTF_8)));
    }

    /** Each time tag makes a row, rows come out in time order, and tags and entities are read. */
    @Test
    public void linesAreSplitPerTagAndSortedByTime() {
        List<LyricRowBean> rows = parse("[ar:Singer]\n"
                + "[01:02.34]second &amp; last\n"
                + "\n"
                + "[00:10.00][01:20.50]chorus\n"
                + "[00:05.00]\n");

        // There are five tags but only three rows, because the [ar:...] tag and the text-less
        // [00:05.00] make none. [01:02.34] becomes 62*1000+340 = 62340 ms, so the chorus at 10000
        // sorts ahead of the line written first.
        assertEquals(3, rows.size());
        assertEquals(10000, rows.get(0).getTime());
        assertEquals("chorus", rows.get(0).getText());
        assertEquals(62340, rows.get(1).getTime());
        assertEquals("second & last", rows.get(1).getText());
        assertEquals(80500, rows.get(2).getTime());
    }

    /** A lyric without times (tagged [00:00:00]) keeps its text lines in order. */
    @Test
    public void untimedLyricKeepsItsLines() {
        List<LyricRowBean> rows = parse("[00:00:00]line one\n[00:00:00]line two\n");
        assertEquals(2, rows.size());
        assertEquals("line one", rows.get(0).getText());
        assertEquals("line two", rows.get(1).getText());
    }
}
