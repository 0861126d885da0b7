/*
 * Drives OnlineRepository.getNewsFirstPageTab against a local MockWebServer. setUp initialises
 * MMKV and both context holders, then points the shared TAES client at the server, and remembers
 * the old domain so tearDown can restore it. Each call hands its reply to an Outcome callback.
 * await polls that callback while draining the Robolectric main looper, where the callbacks are
 * posted. The single test queues a good reply and then an HTTP 500, so its two calls must be made
 * in that order; it also inspects the first request's path, sign header and signed body fields.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.response.GetNewsFirstPageTabResponse;
import com.tencent.wecarflow.utils.ContextHolder2;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/**
 * A content request goes from the repository through the shared client (its common headers, the
 * signed body, the unwrapped reply) to the caller's callback on the main thread; an HTTP failure
 * reaches the callback as the network error code the screens map to text.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRepositoryTest {

    /**
     * One server per test instance; it answers requests with the queued responses in the order
     * they were enqueued.
     */
    private final MockWebServer server = new MockWebServer();
    private String previousDomain;

    /**
     * Keeps whichever callback fired; both fields stay null until then, and await stops polling as
     * soon as either is set.
     */
    static class Outcome implements RequestCallback<GetNewsFirstPageTabResponse> {
        volatile GetNewsFirstPageTabResponse result;
        volatile ServerErrorMessage error;

        @Override
        public void onError(@NonNull ServerErrorMessage errorMsg) {
            error = errorMsg;
        }

        @Override
        public void onResult(@NonNull GetNewsFirstPageTabResponse r) {
            result = r;
        }
    }

    @Before
    public void setUp() throws Exception {
        // as the app's start does: storage first, then the contexts
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        server.start();
        OnlineRepository repository = OnlineRepository.getInstance();
        assertNotNull(repository);
        // the client's own domain switch (set from the config at init) points every request here
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Restores the saved domain before the server goes away, so no later request is sent to a
        // port that is closing.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        server.shutdown();
    }

    /**
     * Polls at most 300 times, 10 ms apart, so for about 3 seconds; each pass idles the main
     * looper so that posted callbacks run. It returns the same Outcome either way, so a timeout
     * shows up as two null fields in the asserts.
     */
    private static Outcome await(Outcome outcome) throws InterruptedException {
        for (int i = 0; i < 300 && outcome.result == null && outcome.error == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void newsTabsComeBackThroughTheClientAndServerErrorsMapToNetworkCodes() throws Exception {
        // Responses are used in order: this data envelope answers the first call, and the 500
        // answers the second.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"news_tab_list\":"
                + "[{\"id\":\"t1\",\"title\":\"Headlines\"}]}}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        Outcome ok = new Outcome();
        OnlineRepository.getInstance().getNewsFirstPageTab("user-1", ok);
        await(ok);

        assertNull(ok.error);
        assertEquals("Headlines", ok.result.getNewsTabList().get(0).getTitle());
        // Waits up to 5 seconds and returns null if no request arrived in that time.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/contentsvc/getnewsfirstpagetab", request.getPath());
        assertNotNull(request.getHeader("X-TAI-ValidSign"));
        // The body is parsed as JSON to check the userid the caller passed and the common fields
        // the client added to it.
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("user-1", body.get("userid").getAsString());
        // the common parameters and the body's sign over them
        assertEquals(10, body.get("nonce").getAsString().length());
        assertEquals(32, body.get("sign").getAsString().length());

        Outcome failed = new Outcome();
        OnlineRepository.getInstance().getNewsFirstPageTab("user-1", failed);
        await(failed);

        assertNull(failed.result);
        // A 500 reply reaches onError as CODE_HTTP_SERVER_EXCEPTION, and its toast text is the
        // text NetworkErrorCode gives for that code.
        assertEquals(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION, failed.error.getCode());
        assertTrue(NetworkErrorCode.isNetworkErrorCode(failed.error.getCode()));
        assertEquals(NetworkErrorCode.getMessageForCode(NetworkErrorCode.CODE_HTTP_SERVER_EXCEPTION),
                failed.error.getToastMsg());
    }
}
