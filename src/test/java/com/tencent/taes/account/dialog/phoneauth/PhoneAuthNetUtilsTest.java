/*
 * Checks PhoneAuthNetUtils against a MockWebServer that holds two queued replies, served in order:
 * a success for the QR code request and an HTTP 500 for the state request. The test asserts the
 * parsed models and also the paths and body fields each call sends. tearDown clears the static
 * base URL and shuts the server down.
 */
package com.tencent.taes.account.dialog.phoneauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.taes.remote.api.account.bean.PhoneAuthQRCode;
import com.tencent.taes.remote.api.account.bean.PhoneAuthState;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PhoneAuthNetUtilsTest {
    /**
     * A field, so tearDown can shut the server down even when the test fails part way.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL(null);
        server.shutdown();
    }

    /**
     * The phone authorisation's QR code comes from the account server for the car and the asking
     * app; a server error comes back as a failed model carrying the HTTP error, not as an exception.
     */
    @Test
    public void qrCodeFromTheAccountServerAndErrorsAsFailedModels() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"data\":{\"err\":0,\"codeInfo\":{\"url\":\"http://qr/1\",\"sceneId\":\"scene-1\"}}}"));
        // MockWebServer serves queued replies in order, so this 500 answers the second request,
        // the state query.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // the app's start sets up storage and hands the context over
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Strips the single trailing slash of server.url("") so the request paths join cleanly to
        // the base.
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        PhoneAuthNetUtils net = new PhoneAuthNetUtils();

        PhoneAuthQRCode code = net.getPhoneAuthQrCode("wecar-1", "com.example.app");
        assertTrue(code.isOk());
        assertEquals("http://qr/1", code.getCodeInfo().getUrl());
        assertEquals("scene-1", code.getCodeInfo().getSceneId());
        // Waits up to 5 s. On a timeout it returns null and getPath throws, instead of an
        // assertion failing.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/accountsvc3/getMpPhoneAuthQrcode", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is the assertion message, so a mismatch shows what was sent. Fields are matched
        // as JSON substrings, so the spacing around each colon must match exactly.
        assertTrue(body, body.contains("\"wecarId\":\"wecar-1\"") && body.contains("\"packageName\":\"com.example.app\""));

        PhoneAuthState state = net.getPhoneAuthState("wecar-1", "com.example.app", "scene-1");
        // The 500 has to come back as a model whose isOk is false; an exception here fails the
        // test.
        assertFalse(state.isOk());
        assertEquals("/accountsvc3/getLoginUserPhoneState", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
