/*
 * Drives the token request of the trace report against a local server that refuses authority, and
 * checks both the outcome and the request that was sent. Storage and the context holder are set up
 * first, and the account URL points at the server before the report is built, since building it is
 * all it takes to send the request. The stop callback is awaited through a latch before the
 * recorded request is read.
 */
package com.tencent.taes.tracereport.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AcquireTrackReportTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL(null);
        server.shutdown();
    }

    /**
     * The trace report asks the account server for its report token with the car's id; a server
     * that grants no authority (and no retry) stops the trace report.
     */
    @Test
    public void tokenWithoutAuthorityStopsTheTraceReport() throws Exception {
        // Only this answer is queued: no authority and a regetInterval of 0, the case that must
        // end in onStopTraceReport.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"err\":0,\"authority\":false,\"regetInterval\":0}}"));
        server.start();
        // the app's start sets up storage and hands the context over
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        CountDownLatch stopped = new CountDownLatch(1);

        // The provider's fixed values let the request body be matched later: the wecar id and
        // channel must appear in the JSON sent.
        AcquireTrackReport report = new AcquireTrackReport(RuntimeEnvironment.getApplication(), new AccountInfoProvider() {
            @Override
            public long getNonce() {
                return 1;
            }

            @Override
            public String getChannel() {
                return "ch-1";
            }

            @Override
            public String getUserId() {
                return "user-1";
            }

            @Override
            public String getWeCarId() {
                return "wecar-1";
            }
        }, new AcquireTrackReport.TrackReportListener() {
            // Switch events are ignored; only the stop is awaited.
            @Override
            public void onSwitchTrackReport(boolean canTrackReport) {
            }

            @Override
            public void onStopTraceReport() {
                stopped.countDown();
            }
        });

        // Ten seconds bounds the wait for the asynchronous request and its answer.
        assertTrue("the report never stopped", stopped.await(10, TimeUnit.SECONDS));
        // takeRequest returns null after the 5 second timeout, which would fail on the next line
        // with a NullPointerException rather than an assertion.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/TrackReportShedServer/acquiretoken", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"wecarid\":\"wecar-1\"") && body.contains("\"channel\":\"ch-1\""));
        // Stops the report so nothing it started outlives the test.
        report.stop();
    }
}
