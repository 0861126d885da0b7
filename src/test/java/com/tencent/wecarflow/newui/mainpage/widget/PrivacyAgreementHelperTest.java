/*
 * Checks the privacy prompt that the helper builds from the agreement config shipped in assets. On
 * a first start, the prompt has its title and button text, and its shown text is made of
 * consecutive segments, two of them links. After agree(), no prompt is built. A stored agreement
 * with an older version gives the update prompt instead. setUp hands the helper its context and
 * store, then resets the two stored keys it reads.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The privacy prompt the main page shows on its first start, with the agreement config shipped in assets. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementHelperTest {

    /**
     * The helper's own store, read out of it so that the tests write the same keys the helper
     * reads.
     */
    private MMKV prefs;

    @Before
    public void setUp() throws Exception {
        // What the application's start hands on: the context holders and the key-value store.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The helper is a process-wide enum that keeps the store it opened first; the test works on that one.
        Field store = PrivacyAgreementHelper.class.getDeclaredField("mMMKV");
        store.setAccessible(true);
        prefs = (MMKV) store.get(PrivacyAgreementHelper.Helper);
        // Both keys are reset before each test because the helper keeps one store for the whole
        // process.
        prefs.encode(PrivacyAgreementHelper.KEY_IS_AGREED, false);
        prefs.encode("agreed_version", "");
    }

    @Test
    public void firstStartPromptsUntilAgreed() {
        PrivacyAgreementHelper.PrivacyContent content = PrivacyAgreementHelper.Helper.handleAgreement();

        assertNotNull(content);
        assertEquals("服务协议与隐私政策", content.title);
        assertEquals("同意", content.leftBtnText);
        StringBuilder shown = new StringBuilder();
        int linked = 0;
        for (PrivacyAgreementHelper.PrivacyContent.ContentSegment seg : content.segments) {
            // Segments follow each other in the shown text; linked ones show the tag's name and carry its pages.
            assertEquals(shown.length(), seg.start);
            shown.append(seg.segment);
            assertEquals(shown.length(), seg.end);
            if (seg.linked) {
                linked++;
                assertTrue(seg.segment.startsWith("《"));
                assertTrue(seg.dayLink.startsWith("https://"));
                assertNotNull(seg.nightLink);
            }
        }
        assertEquals(2, linked);
        // No "${" left means every placeholder in the config was filled in.
        assertFalse(shown.toString().contains("${"));

        PrivacyAgreementHelper.Helper.agree();

        // Once agreed, the helper builds no prompt and returns null.
        assertNull(PrivacyAgreementHelper.Helper.handleAgreement());
    }

    @Test
    public void agreedOlderVersionPromptsTheUpdate() {
        // Marked as agreed, but with version "0" stored, which the helper must treat as older than
        // the shipped config.
        prefs.encode(PrivacyAgreementHelper.KEY_IS_AGREED, true);
        prefs.encode("agreed_version", "0");

        PrivacyAgreementHelper.PrivacyContent content = PrivacyAgreementHelper.Helper.handleAgreement();

        assertNotNull(content);
        assertEquals("服务协议与隐私政策更新", content.title);
        List<PrivacyAgreementHelper.PrivacyContent.ContentSegment> segments = content.segments;
        // The last segment's end is the length of the whole shown text, so this checks that the
        // update text is not empty.
        assertTrue(segments.get(segments.size() - 1).end > 0);
    }
}
