/*
 * Checks how PlayCostDaemon measures a play action. A listener on EventProxy captures the
 * "play_cost" report, and the test feeds the daemon a tap, a play-item action and timings stamped
 * relative to the tap. The report for an action is sent only when the next play action begins. The
 * first test checks the reported fields and that the cost ends at the latest timing. The second
 * checks that a tap arriving while an action is still open doesn't move that action's start.
 */
package com.tencent.wecarflow.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.profile.playcost.PlayEvent;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A play action's cost runs from the tap to the later of the mini bar and the slowest detail page. */
@RunWith(RobolectricTestRunner.class)
public class PlayCostDaemonTest {

    @After
    public void tearDown() {
        EventProxy.setReportListener(null);
    }

    @Test
    public void playCostIsReportedWhenTheNextPlayActionStarts() throws Exception {
        // The daemon is given the application context before init.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        CountDownLatch reported = new CountDownLatch(1);
        HashMap<String, String>[] got = new HashMap[1];
        EventProxy.setReportListener(new EventProxy.ReportListener() {
            @Override
            public void onReport(String eventCode, HashMap<String, String> eventParams) {
                if ("play_cost".equals(eventCode)) {
                    got[0] = eventParams;
                    reported.countDown();
                }
            }

            @Override
            public int getMode() {
                return 1;
            }
        });

        PlayCostDaemon.init();
        // Read just before the touch is recorded, so the daemon's own tap time is at or after this
        // value.
        long tap = System.currentTimeMillis();
        // Recording the touch event returns true here.
        assertTrue(PlayCostDaemon.recordEvent(PlayEvent.EVENT_TYPE_TOUCH_EVENT));
        PlayCostDaemon.recordEventWithMessage(PlayEvent.EVENT_TYPE_DETAILS_PLAY_ITEM, "music", "row 3");
        PlayCostDaemon.recordEvent(100001);
        // Timings carry their own timestamps: 300 ms for the mini bar and 200 ms and 700 ms for
        // the two detail pages. The cost should end at the latest, 700 ms.
        PlayCostDaemon.recordTiming(100003, "minibar", tap + 300);
        PlayCostDaemon.recordTiming(100004, "detail_a", tap + 200);
        PlayCostDaemon.recordTiming(100004, "detail_b", tap + 700);
        // Starting the next play action closes the open play-item action, and its report is the
        // one checked below.
        PlayCostDaemon.recordEventWithMessage(PlayEvent.EVENT_TYPE_DETAILS_PLAY_ALL, "music", "");

        assertTrue(reported.await(5, TimeUnit.SECONDS));
        assertEquals(String.valueOf(PlayEvent.EVENT_TYPE_DETAILS_PLAY_ITEM), got[0].get("event_type"));
        assertEquals("true", got[0].get("is_success"));
        assertEquals("music", got[0].get("media_type"));
        long cost = Long.parseLong(got[0].get("time_cost"));
        // The cost is 700 ms less any gap between reading "tap" and recording the touch, hence at
        // most 700 and above 600.
        assertTrue("cost " + cost, cost > 600 && cost <= 700);
        // The slowest page, at 700 ms, is named in the detail field.
        assertTrue(got[0].get("detail_ui_event_detail").contains("detail_b"));
    }

    /** A tap for the next play action, while one is still open, leaves the open one's cost to its own tap. */
    @Test
    public void aNewTapDoesNotShortenTheOpenPlayActionsCost() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        CountDownLatch reported = new CountDownLatch(1);
        HashMap<String, String>[] got = new HashMap[1];
        EventProxy.setReportListener(new EventProxy.ReportListener() {
            @Override
            public void onReport(String eventCode, HashMap<String, String> eventParams) {
                // Only the first action, tagged "row 5", is caught; the later play-all action
                // carries an empty message.
                if ("play_cost".equals(eventCode) && "row 5".equals(eventParams.get("extra_msg"))) {
                    got[0] = eventParams;
                    reported.countDown();
                }
            }

            @Override
            public int getMode() {
                return 1;
            }
        });

        PlayCostDaemon.init();
        long tap = System.currentTimeMillis();
        PlayCostDaemon.recordEvent(PlayEvent.EVENT_TYPE_TOUCH_EVENT);
        PlayCostDaemon.recordEventWithMessage(PlayEvent.EVENT_TYPE_DETAILS_PLAY_ITEM, "music", "row 5");
        PlayCostDaemon.recordEvent(100001);
        PlayCostDaemon.recordTiming(100003, "minibar", tap + 300);
        // The detail page's timing (700 ms) lands after the second tap below.
        PlayCostDaemon.recordTiming(100004, "detail_a", tap + 700);
        // The second tap comes about 400 ms after the first. If it restarted the open action, the
        // cost would be roughly 300 ms instead of the 600–700 ms asserted.
        Thread.sleep(400);
        PlayCostDaemon.recordEvent(PlayEvent.EVENT_TYPE_TOUCH_EVENT);
        PlayCostDaemon.recordEventWithMessage(PlayEvent.EVENT_TYPE_DETAILS_PLAY_ALL, "music", "");

        assertTrue(reported.await(5, TimeUnit.SECONDS));
        long cost = Long.parseLong(got[0].get("time_cost"));
        assertTrue("cost " + cost, cost > 600 && cost <= 700);
    }
}
