/*
 * Parses one JSON semantic through SemanticHelper and checks the SemanticData getters. The three
 * slots have different shapes: singer has two values, the first with original_text; when has
 * slot_struct 0 and a date value; pick has no values but a select_result. The second test checks
 * the fallback answers for names that are missing or slots that lack the asked field.
 */
package com.tencent.wecarspeech.clientsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticData;
import com.tencent.wecarspeech.clientsdk.utils.semantic.SemanticHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SemanticHelperTest {

    /**
     * The query text and the values are plain strings that the parser returns unchanged, so the
     * assertions compare them directly.
     */
    private static final String SEMANTIC = "{\"semantic\":{\"domain\":\"music\",\"intent\":\"play\","
            + "\"query\":\"播放周杰伦的歌\",\"session_complete\":true,\"slots\":["
            + "{\"name\":\"singer\",\"type\":\"sys.music.singer\",\"slot_struct\":1,"
            + "\"values\":[{\"text\":\"周杰伦\",\"original_text\":\"周杰伦\"},{\"text\":\"Jay\"}]},"
            + "{\"name\":\"when\",\"type\":\"sys.date\",\"slot_struct\":0,\"values\":[{\"date\":\"2024-01-02\"}]},"
            + "{\"name\":\"pick\",\"type\":\"sys.select\",\"slot_struct\":1,\"values\":[],"
            + "\"select_result\":{\"index\":2,\"indexes\":[2,3],\"type\":1,\"value\":\"第二个\"}}]}}";

    @Test
    public void parsesDomainIntentAndSlotsOfEachStructure() {
        SemanticData data = SemanticHelper.parse(SEMANTIC);

        assertEquals("music", data.getDomain());
        assertEquals("play", data.getIntent());
        assertEquals(3, data.getSlots().size());
        // The single-value getters read the first value of the named slot; getAllEntityTextByName
        // returns every value's text in order.
        assertEquals("周杰伦", data.getEntityTextByName("singer"));
        assertEquals(Arrays.asList("周杰伦", "Jay"), data.getAllEntityTextByName("singer"));
        assertEquals("周杰伦", data.getOriginalTextByName("singer"));
        assertEquals("2024-01-02", data.getDateByName("when"));
        // findDates is keyed by slot type, so the "when" slot is found under "sys.date".
        assertTrue(data.findDates().containsKey("sys.date"));
        // The select result is read from the pick slot although its values list is empty.
        assertEquals(2, data.getSelectResultIndex());
        assertArrayEquals(new int[]{2, 3}, data.getSelectResultIndexes());
        assertEquals("第二个", data.getSelectResultValue());
    }

    @Test
    public void missingNamesAndEmptySlotsGiveEmptyAnswers() {
        SemanticData data = SemanticHelper.parse(SEMANTIC);

        // An unknown slot name gives an empty string rather than null.
        assertEquals("", data.getEntityTextByName("song"));
        assertEquals("", data.getDateByName("pick"));
        // A slot with no confirm data gives -1.
        assertEquals(-1, data.getConfirmByName("pick"));
    }
}
