/*
 * Runs NetTestUtil against one MockWebServer that acts as the HTTP proxy for every address, so
 * neither the probed hosts nor the upload addresses need a real network. The dispatcher records
 * upload bodies and answers probes with 200 or 404 by path. The callback collects each result
 * while the test idles the main looper until onComplete. It then checks the two results in task
 * order and the single upload.
 */
package com.tencent.taes.nettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cos.CosUploadManager;
import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetTestUtilTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Restores the singleton's address so later tests do not reach this shut-down server.
        CosUploadManager.getInstance().setServerUrl("https://gateway.example/");
        server.shutdown();
    }

    /**
     * A network test probes each URL of the task in turn and reports its status; the results go to
     * the first upload address that takes them, with the task's id.
     */
    @Test
    public void probesEachUrlAndUploadsTheResults() throws Exception {
        List<String> uploads = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a proxied request names the whole address in its request line
                String path = request.getRequestLine();
                // The trailing space anchors the match at the end of the address in the request
                // line, just before the protocol version.
                if (path.contains("/uploadLog ")) {
                    uploads.add(request.getBody().readUtf8());
                    return new MockResponse();
                }
                return new MockResponse().setResponseCode(path.contains("/ok ") ? 200 : 404);
            }
        });
        server.start();
        HttpUrl target = server.url("/");
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        ApplicationHelper.setContext(app);
        CosUploadManager.getInstance().setServerUrl(target.toString());
        // every address, the task's and the fixed upload addresses alike, goes through the local
        // server as the client's proxy
        NetTestUtil util = new NetTestUtil(new OkHttpClient.Builder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(target.host(), target.port()))));
        NetTest test = new NetTest();
        test.setTaskId("task-7");
        test.setUrlList(Arrays.asList("http://probe.example/ok", "http://probe.example/missing"));
        List<NetTestResult> results = new ArrayList<>();
        boolean[] done = new boolean[1];

        util.start(test, new NetTestUtil.ResultCallback() {
            @Override
            public void onResult(NetTestResult result) {
                results.add(result);
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        // Up to 250 rounds of a 20 ms sleep followed by a run of the main looper's queue, about
        // five seconds, until onComplete has set the flag.
        for (int i = 0; i < 250 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(done[0]);
        // Results arrive in the order of the task's URL list.
        assertEquals(2, results.size());
        assertEquals(200, results.get(0).getCode());
        assertTrue(results.get(0).isSuccess());
        assertEquals(404, results.get(1).getCode());
        assertFalse(results.get(1).isSuccess());
        // The first upload is answered 200, so no further address is tried.
        assertEquals(1, uploads.size());
        // The body carries the task id and the failed probe's code.
        assertTrue(uploads.get(0), uploads.get(0).contains("\"taskId\":\"task-7\"") && uploads.get(0).contains("404"));
    }
}
