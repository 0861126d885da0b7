/*
 * Checks the HTTP DNS refresh end to end. The test points the static OkHttp client of
 * FetchTencentHttpDNS at a MockWebServer and runs the refresh task once. It then reads the cached
 * answers back through TencentHttpDNS.lookup. The handler, client and cache entry are static,
 * shared by every test in the process, so tearDown puts all of them back.
 */
package com.tencent.taes.okhttp.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The HTTP DNS refresh asks for the pre-parsed host names and caches the usable answers, which the
 * HTTP requests' Dns then hands out instead of asking the system.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentHttpDNSTest {

    /**
     * A dotted host name, so the refresh keeps its answers; tearDown removes its cache entry by
     * this key.
     */
    private static final String HOST = "dnstest.tai.qq.com";

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cancels any pending run of the refresh task on the handler before the handler is
        // dropped, so it cannot fire in a later test.
        if (FetchTencentHttpDNS.mHandler != null) {
            FetchTencentHttpDNS.mHandler.removeCallbacks(FetchTencentHttpDNS.mRequestDNS);
        }
        FetchTencentHttpDNS.mHandler = null;
        FetchTencentHttpDNS.mOkHttpClient = null;
        // Without this, the next test's lookup of HOST would still find these cached addresses.
        FetchTencentHttpDNS.mDnsLocalCache.mKv.removeValueForKey(HOST);
        server.shutdown();
    }

    @Test
    public void refreshCachesUsableAnswersThatTheDnsHandsOut() throws Exception {
        // The cache keeps its entries in an MMKV store, which must be initialized before the
        // refresh writes to it.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // One queued answer: HOST gets two addresses plus a "0" entry, and a second host "x" has
        // no dot in its name.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":["
                + "{\"hostName\":\"" + HOST + "\",\"ipList\":[\"192.0.2.1\",\"0\",\"192.0.2.2\"]},"
                + "{\"hostName\":\"x\",\"ipList\":[\"192.0.2.9\"]}]}"));
        server.start();
        // the DNS server's address is the code's own; this client sends its requests here instead
        FetchTencentHttpDNS.mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(server.url("/d2")).build()))
                .build();
        // tearDown cancels the refresh task on this handler.
        FetchTencentHttpDNS.mHandler = new Handler(Looper.getMainLooper());

        // Runs one refresh now rather than waiting for a scheduled one.
        FetchTencentHttpDNS.mRequestDNS.run();

        // takeRequest blocks until the refresh's request reaches the mock server, so the body
        // checked is what the refresh actually sent.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getBody().readUtf8().contains("gw.tai.qq.com"));
        // Compared as a set of strings, so the order of the answers is not asserted.
        Set<String> ips = new HashSet<>();
        List<InetAddress> answer = new TencentHttpDNS().lookup(HOST);
        for (InetAddress address : answer) {
            ips.add(address.getHostAddress());
        }
        // the "0" answer is no address, and a host name without a dot is no host
        assertEquals(new HashSet<>(java.util.Arrays.asList("192.0.2.1", "192.0.2.2")), ips);
        assertTrue(FetchTencentHttpDNS.mDnsLocalCache.getAddressByName("x").isEmpty());
    }
}
