/*
 * A MockWebServer stands in for the upgrade gateway, and setGatewayUrl points the checker at it
 * until tearDown clears it. The answers are served in the order they are queued: a body signed by
 * a key made in the test, then a 500, then a body with a signature that is not Base64. Each
 * startCheck runs asynchronously, so its callback puts the outcome on a blocking queue, and the
 * test polls that queue with a timeout. The first request is also read back to check the path, the
 * car header and the clientInfo fields that were posted.
 */
package com.tencent.sota.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaDisplayStyleBean;
import com.tencent.sota.bean.SotaUpdateItemBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The update check posts this car and app to the upgrade gateway and takes only an answer that the
 * gateway's key signed: one signed by another key is refused unread, and so is a server error.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateCheckerTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The gateway address is static, so it is cleared here to keep later tests from using this
        // server's address.
        PluginUpdateChecker.setGatewayUrl(null);
        server.shutdown();
    }

    @Test
    public void theCheckSendsTheCarAndRefusesAnswersTheGatewayDidNotSign() throws Exception {
        // Status 0 with one upgrade entry, so the signature alone has to decide that the answer is
        // refused.
        String body = "{\"status\":0,\"data\":{\"upgradeList\":[{\"pkgName\":\"com.example.app\"}]}}";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        // The key pair is generated here, so the gateway's key cannot have produced this
        // SHA256withECDSA signature over the UTF-8 body.
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair otherKey = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(otherKey.getPrivate());
        signer.update(body.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, as a header value needs.
        String forged = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        server.enqueue(new MockResponse().setBody(body).addHeader("X-TAI-RESP-SIGN", forged));
        // Queued before start; MockWebServer serves queued responses in order, so the second check
        // gets this 500.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        server.start();
        // The trailing slash is removed because the checker appends its own path, which starts
        // with "/sota/v2/checkApkUpgrade".
        PluginUpdateChecker.setGatewayUrl(server.url("").toString().replaceAll("/$", ""));
        // Capacity 2 is enough because each result is polled before the next check runs; add
        // throws if the queue is full.
        BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        UpdateCallback callback = new UpdateCallback() {
            @Override
            public void onError(int errorCode, @NonNull String errorMsg) {
                results.add(errorCode + " " + errorMsg);
            }

            @Override
            public void onSuccess(int status, @NonNull SotaDisplayStyleBean style, @NonNull java.util.List<SotaUpdateItemBean> result) {
                results.add("success " + result.size());
            }
        };
        PluginUpdateChecker checker = new PluginUpdateChecker();

        checker.startCheck(RuntimeEnvironment.getApplication(), callback, true, "ch-1", "wecar-1", "key", "user-1",
                Collections.singletonList("com.example.app"));

        // Returns null if no request arrives within five seconds, and the next line then fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/sota/v2/checkApkUpgrade", request.getPath());
        assertEquals("wecar-1", request.getHeader("X-TAI-WecarId"));
        JSONObject clientInfo = new JSONObject(request.getBody().readUtf8()).getJSONObject("clientInfo");
        assertEquals("wecar-1", clientInfo.getString("wecarId"));
        assertEquals("ch-1", clientInfo.getString("channel"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), clientInfo.getString("pkgName"));
        String first = results.poll(5, TimeUnit.SECONDS);
        // Only the code -1 is checked; the message after the space is left open.
        assertTrue(first, first.startsWith("-1 "));

        checker.startCheck(RuntimeEnvironment.getApplication(), callback, true, "ch-1", "wecar-1", "key", "user-1",
                Collections.singletonList("com.example.app"));

        // A server error comes back as -2, with the response body as the message.
        assertEquals("-2 busy", results.poll(5, TimeUnit.SECONDS));

        // a signature that is no Base64 at all is refused the same way
        server.enqueue(new MockResponse().setBody(body).addHeader("X-TAI-RESP-SIGN", "not*base64"));
        checker.startCheck(RuntimeEnvironment.getApplication(), callback, true, "ch-1", "wecar-1", "key", "user-1",
                Collections.singletonList("com.example.app"));

        String third = results.poll(5, TimeUnit.SECONDS);
        // String.valueOf keeps a timed-out null from throwing inside the message argument, and the
        // null check then fails the assertion.
        assertTrue(String.valueOf(third), third != null && third.startsWith("-1 "));
    }
}
