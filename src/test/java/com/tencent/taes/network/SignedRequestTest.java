/*
 * Sends one POST through TaaHttpRequest's simple client to a MockWebServer and recomputes
 * X-TAI-ValidSign from the headers the server received. Loading the request class also starts the
 * CA update worker. So setup points that worker at the same server, and teardown waits for it and
 * cancels its pending check so it does not run into later tests.
 */
package com.tencent.taes.network;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.cacert.CAUpdateManager;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The account requests go out through the framework's plain client, signed: X-TAI-ValidSign is the
 * MD5 of the version, sequence id, channel, client id, time stamp and nonce that the request carries.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRequestTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // loading the request class builds the TLS setup, which starts the certificates update: it asks this server too
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Every path gets {} as its body, the certificate check as well as the account request.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        server.start();
        CAUpdateManager.setCaUrl(server.url("/cacerts").toString() + "?local_version=%s&time=%s");
    }

    @After
    public void tearDown() throws Exception {
        CAUpdateManager manager = CAUpdateManager.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        // A marker posted behind any queued work: once it runs, that work is done. The wait is
        // capped at ten seconds.
        manager.mHandler.post(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Cancels the delayed next check so it does not fire during another test.
        manager.mHandler.removeCallbacks(manager.mRequestCA);
        CAUpdateManager.setCaUrl(CAUpdateManager.CA_URL);
        server.shutdown();
    }

    @Test
    public void aRequestCarriesTheSignOfItsOwnHeaders() throws Exception {
        TaaHttpRequest.setChannel("ch-sign");
        okhttp3.TaaHttpClient.getTAESHttpRequest().setClientId("client-sign");

        TaaHttpRequest.getSimpleClient().newCall(new Request.Builder().url(server.url("/account"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();

        // Requests from the certificate check may come first, so any that are not /account are
        // skipped; takeRequest waits without a limit.
        RecordedRequest sent = server.takeRequest();
        while (!sent.getPath().equals("/account")) {
            sent = server.takeRequest();
        }
        // name=value pairs joined by semicolons, in the order version, sequence id, channel,
        // client id, time stamp, nonce; a different order gives a different digest.
        String signed = "X-TAI-Version=" + sent.getHeader("X-TAI-Version")
                + ";X-TAI-SeqId=" + sent.getHeader("X-TAI-SeqId")
                + ";X-TAI-ChannelId=ch-sign;X-TAI-ClientId=client-sign"
                + ";X-TAI-Timestamp=" + sent.getHeader("X-TAI-Timestamp")
                + ";X-TAI-Nonce=" + sent.getHeader("X-TAI-Nonce");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        // The digest is read as a positive number and printed as 32 zero-padded lowercase hex
        // digits, so a digest starting with byte 0x0a prints as 0a, not a.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.getHeader("X-TAI-ValidSign"));
        assertEquals("ch-sign", sent.getHeader("X-TAI-ChannelId"));
        assertEquals("client-sign", sent.getHeader("X-TAI-ClientId"));
    }
}
