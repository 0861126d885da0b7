/*
 * Tests EventProxy's static reporting path, the common parameters and per-event sampling. A
 * ReportListener can take events over, and it receives them on another thread, so the test waits
 * on a latch. CommonReportParams decides whether the device model is included based on the
 * agreement flag kept in CommonParams. The listener, the samples and the agreement flag are shared
 * static state, so each is reset after use.
 */
package com.tencent.wecarflow.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Events go out on the report thread with the common parameters, or to a listener that takes over. */
@RunWith(RobolectricTestRunner.class)
public class EventProxyTest {

    /**
     * Clears the listener and the samples after every test, so the static proxy state does not
     * carry into the next test.
     */
    @After
    public void tearDown() {
        EventProxy.setReportListener(null);
        EventProxy.loadEventSamples(new JsonObject());
    }

    @Test
    public void listenerInChargeGetsTheEventWithItsCodeAndCommonParams() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        CountDownLatch reported = new CountDownLatch(1);
        // One-element arrays let the anonymous listener hand values back to the test thread, and
        // the latch orders those writes before the reads.
        String[] code = new String[1];
        HashMap<String, String>[] got = new HashMap[1];
        EventProxy.setReportListener(new EventProxy.ReportListener() {
            @Override
            public void onReport(String eventCode, HashMap<String, String> eventParams) {
                code[0] = eventCode;
                got[0] = eventParams;
                reported.countDown();
            }

            @Override
            public int getMode() {
                // This is the mode under which, as the asserts show, the listener receives the
                // event.
                return 1;
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("element_id", "play_button");
        params.put("item_id", "42");

        // postEvent only queues the event and returns true, so the test waits up to five seconds
        // for the listener to be called.
        assertTrue(EventProxy.postEvent("music_click", params));
        assertTrue(reported.await(5, TimeUnit.SECONDS));

        assertEquals("music_click", code[0]);
        // The event code is also added to the parameter map the listener gets.
        assertEquals("music_click", got[0].get("event_code"));
        assertEquals("42", got[0].get("item_id"));
        // element_id is not passed on to the listener, while item_id is, and a session_id is added
        // among the common parameters.
        assertFalse(got[0].containsKey("element_id"));
        assertTrue(got[0].containsKey("session_id"));
    }

    @Test
    public void deviceModelIsWithheldUntilTheAgreementIsAccepted() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        com.tencent.wecarflow.network.CommonParams.setBuildModel("Model X");
        try {
            com.tencent.wecarflow.network.CommonParams.setAgreementAgreed(false);
            // With the agreement not accepted, dev_model is an empty string rather than absent.
            assertEquals("", CommonReportParams.buildCommonParams(null, RuntimeEnvironment.getApplication()).get("dev_model"));
            com.tencent.wecarflow.network.CommonParams.setAgreementAgreed(true);
            assertEquals("Model X", CommonReportParams.buildCommonParams(null, RuntimeEnvironment.getApplication()).get("dev_model"));
        } finally {
            // The flag is reset to false even when an assert fails, so other tests start without
            // the agreement.
            com.tencent.wecarflow.network.CommonParams.setAgreementAgreed(false);
        }
    }

    @Test
    public void sampledOutEventsAreDroppedOthersPass() {
        JsonObject samples = new JsonObject();
        // A sample value of 0.0 drops every report of that event, and events with no entry are
        // always reported.
        samples.addProperty("noisy_event", 0.0);
        EventProxy.loadEventSamples(samples);

        assertFalse(EventProxy.shouldReport("noisy_event"));
        assertTrue(EventProxy.shouldReport("other_event"));
    }
}
