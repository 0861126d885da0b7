/*
 * Runs a real OkHttp call through the domain switch interceptor to a local mock server and checks
 * where the request lands.
 */
package com.tencent.taes.okhttp.interceptors;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The domain switch sends a request to the domain set, and leaves it to its own URL when none is. */
@RunWith(RobolectricTestRunner.class)
public class DomainSwitchInterceptorTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aDomainThatIsNoUrlLeavesTheRequestToItsOwnUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        DomainSwitchInterceptor interceptor = new DomainSwitchInterceptor();
        // a host without its scheme
        interceptor.switchDomainUrl("account.example");
        // The interceptor is added to the client so every call made below passes through it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        try (Response response = client.newCall(new Request.Builder().url(server.url("/config")).build()).execute()) {
            assertEquals("ok", response.body().string());
        }
        // The server got the request at its original path, so the domain without a scheme was not
        // applied to it.
        assertEquals("/config", server.takeRequest().getPath());
    }
}
