/*
 * Unit-tests how Common splits text with and without the voice cache flag, and how it checks that
 * a sentence is worth synthesizing.
 */
package com.tencent.btts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

public class CommonTest {

    /**
     * Pieces end after sentence ends; a pause cuts too only when the voice cache is used, so
     * short common phrases get their own cache entries. A decimal point stays in its number and
     * blanks between words stay.
     */
    @Test
    public void splitsAtSentenceEndsAndAtPausesOnlyWithCache() {
        String text = "好的，温度是3.5度。Turn left now! 再见";
        assertEquals(Arrays.asList("好的，温度是3.5度。", "Turn left now!", "再见"),
                Common.split(text, 0, false));
        // With the cache flag, the comma after 好的 also ends a piece, giving four pieces instead of
        // three; 3.5 is still not split at its point.
        assertEquals(Arrays.asList("好的，", "温度是3.5度。", "Turn left now!", "再见"),
                Common.split(text, 0, true));
    }

    /** Only text with a letter, digit or Han character is worth synthesizing; symbols are cleared for cache lookups. */
    @Test
    public void symbolsAloneAreNoSentence() {
        assertFalse(Common.isValidSentence("，。！ "));
        assertTrue(Common.isValidSentence("好的！"));
        // clearSymbol drops the trailing mark and keeps only the characters.
        assertEquals("好的", Common.clearSymbol("好的！"));
    }
}
