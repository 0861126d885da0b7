/*
 * Runs DmAtomicManager against a local MockWebServer. A cancel-page client action is sent as an
 * HTTP request to the configured base URL, and the action in the server's JSON reply is passed to
 * the INotifyCallback's syncDmAction as its event string. One test checks the outgoing path and
 * body and the returned action. The other checks that a reply whose action leaves out onEnd still
 * yields that key, as an empty string. Each test sets the context and MMKV, inits the manager with
 * its callback, and sets the base URL before sending.
 */
package com.tencent.wecarspeech.dmatomicx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarspeech.dmatomicx.callback.INotifyCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DmAtomicManagerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which tearDown
     * shuts down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A page the user left goes to the dialogue manager (set to a server on this machine) as a
     * client event of the session; the action it answers with reaches the notify callback.
     */
    @Test
    public void clientEventGoesToTheDialogueManagerAndItsActionComesBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"errCode\":0,\"session\":{\"id\":\"s1\"},"
                + "\"response\":{\"dm\":{\"action\":{\"order\":\"close\",\"tts\":{\"text\":\"bye\"}}}}}"));
        server.start();
        // The queue holds one entry, so add throws if a second action arrives before the first is
        // polled.
        BlockingQueue<String> actions = new ArrayBlockingQueue<>(1);
        // the app's context and key-value store, as the app's init sets them up
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DmAtomicManager manager = new DmAtomicManager();
        manager.init(RuntimeEnvironment.getApplication(), null, new INotifyCallback() {
            @Override
            public void syncDmAction(int type, String event, boolean vrStatus, int expectTime) {
                actions.add(event);
            }

            @Override
            public void updateLocationInfo(String json) {
            }

            @Override
            public void updateAppInfo(String json) {
            }

            @Override
            public void updateAccountInfo(String uid) {
            }
        });
        // Points the manager at the mock server's /dm/ path; the request path check below shows
        // that the query string is appended to it.
        manager.setBaseUrl(server.url("/dm/").toString());

        manager.clientActionForCancelPage("com.example.music");

        // takeRequest returns null if no request arrives within five seconds, and assertNotNull
        // turns that into a failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/dm/?appkey="));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("dm.client.event") && body.contains("com.example.music"));
        // The callback may run on another thread, so the action is polled with the same
        // five-second limit.
        String action = actions.poll(5, TimeUnit.SECONDS);
        assertNotNull(action);
        assertTrue(action, action.contains("\"order\":\"close\"") && action.contains("bye"));
    }

    /**
     * An action whose JSON leaves out a string key reaches the notify callback with that key empty,
     * as the response model's defaults say.
     */
    @Test
    public void anActionWithoutOnEndComesBackWithItEmpty() throws Exception {
        // This reply has no errCode or session, only an action with an order.
        server.enqueue(new MockResponse().setBody("{\"response\":{\"dm\":{\"action\":{\"order\":\"close\"}}}}"));
        server.start();
        BlockingQueue<String> actions = new ArrayBlockingQueue<>(1);
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        DmAtomicManager manager = new DmAtomicManager();
        manager.init(RuntimeEnvironment.getApplication(), null, new INotifyCallback() {
            @Override
            public void syncDmAction(int type, String event, boolean vrStatus, int expectTime) {
                actions.add(event);
            }

            @Override
            public void updateLocationInfo(String json) {
            }

            @Override
            public void updateAppInfo(String json) {
            }

            @Override
            public void updateAccountInfo(String uid) {
            }
        });
        manager.setBaseUrl(server.url("/dm/").toString());

        manager.clientActionForCancelPage("com.example.music");

        String action = actions.poll(5, TimeUnit.SECONDS);
        // Passes only if the event string holds onEnd as an explicit empty string rather than
        // leaving it out.
        assertTrue(action, action.contains("\"onEnd\":\"\""));
    }
}
