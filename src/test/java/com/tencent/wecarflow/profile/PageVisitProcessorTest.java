/*
 * Checks that a page visit is reported only once the shown page has stayed up for two seconds. A
 * listener installed on EventProxy captures the "profile_page_visit" event. The processor runs on
 * the main looper, so the test drives its timing with Robolectric's idleFor, one second at a time.
 */
package com.tencent.wecarflow.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarflow.profile.pagevisit.Event;
import com.tencent.wecarflow.profile.pagevisit.PageVisitProcessor;
import com.tencent.wecarflow.report.EventProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A page visit (jump, then the page shows) is reported two seconds after the page shows. */
@RunWith(RobolectricTestRunner.class)
public class PageVisitProcessorTest {

    @After
    public void tearDown() {
        // Removes the listener so later tests in the same process don't report into this one's
        // latch.
        EventProxy.setReportListener(null);
    }

    @Test
    public void pageVisitIsReportedAfterThePageSettles() throws Exception {
        CountDownLatch reported = new CountDownLatch(1);
        // A one-element array lets the anonymous listener hand its parameters back to the test.
        HashMap<String, String>[] got = new HashMap[1];
        EventProxy.setReportListener(new EventProxy.ReportListener() {
            @Override
            public void onReport(String eventCode, HashMap<String, String> eventParams) {
                if ("profile_page_visit".equals(eventCode)) {
                    got[0] = eventParams;
                    reported.countDown();
                }
            }

            @Override
            public int getMode() {
                return 1;
            }
        });
        // On the main looper, the processor's delayed work runs only when the test idles that
        // looper.
        PageVisitProcessor processor = new PageVisitProcessor(Looper.getMainLooper());

        // The jump carries "album|{}"; the page_id reported below is "album", the part before the
        // bar.
        processor.postEvent(new Event(Event.TYPE_PAGE_JUMP, SystemClock.elapsedRealtime(), "album|{}"));
        processor.postEvent(new Event(Event.TYPE_PAGE_SHOW, SystemClock.elapsedRealtime(), null));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second after the show, the latch is still at 1: nothing has been reported yet.
        assertEquals("not before the page settles", 1, reported.getCount());

        // This second idle reaches the two-second mark, so the report arrives.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        assertEquals("album", got[0].get("page_id"));
    }
}
