/*
 * Drives SpeechClientMgr against a dynamic proxy of the service interface that records, by method
 * name, the arguments of each method's latest call. Each test replaces mLinkerFactory with a
 * linker that succeeds, fails or drops synchronously inside init, so the order of registerClient,
 * init and link events can be checked. Clients registered before the link are held and sent once a
 * link succeeds. Callbacks the manager hands to the service can be called directly, as the service
 * would call them.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWakeupCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A client registered before the link to the in-app speech service is registered there once the
 * link comes up; its wake-up scene goes to the service, and a wake-up the service reports reaches
 * the app's event.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechClientMgrTest {

    /**
     * Maps a method name to the arguments of its latest call; a repeated call overwrites the
     * earlier one. JUnit builds a new test instance per test, so this map starts empty each time.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private final List<String> heard = new ArrayList<>();

    private final IIntraSpeechServiceIPC service = (IIntraSpeechServiceIPC) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{IIntraSpeechServiceIPC.class}, (proxy, method, args) -> {
                calls.put(method.getName(), args);
                // The proxy's answer must not be null for a primitive result, or unboxing throws
                // NullPointerException; boolean, int and long get true, 0 and 0L, and everything
                // else gets null.
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return true;
                }
                if (type == int.class) {
                    return 0;
                }
                return type == long.class ? (Object) 0L : null;
            });

    @Test
    public void clientRegistersWithTheLinkedServiceAndHearsItsWakeup() {
        SpeechClientMgr mgr = new SpeechClientMgr();
        mgr.mLinkerFactory = (type, keepConnect) -> (context, callback) -> callback.onLinkSuccess(service);
        Application app = RuntimeEnvironment.getApplication();

        ISpeechClient client = mgr.registerClient(app, "flow", "WeCarFlow", "flow-alias", 6L, false);
        // Before init there is no link, so the client is only kept by the manager.
        assertFalse(calls.containsKey("registerClient"));

        boolean[] ready = new boolean[1];
        // The linker reports success inside init, so the ready callback has run before init
        // returns.
        mgr.init(app, new OnClientReadyCallback() {
            @Override
            public void onClientReady() {
                ready[0] = true;
            }

            @Override
            public void onInitFailed(int errorCode, String message) {
            }

            @Override
            public void onClientDisconnect() {
            }
        }, true);
        assertTrue(ready[0]);
        // The held client is now registered: its name is the first argument, and the second is a
        // string carrying WeCarFlow.
        assertEquals("flow", calls.get("registerClient")[0]);
        assertTrue(((String) calls.get("registerClient")[1]).contains("WeCarFlow"));
        // Client type 6L goes to the service as the second argument of setClientType.
        assertEquals(6L, calls.get("setClientType")[1]);

        String sceneId = client.registerWakeupScene(new WakeUpScene());
        client.registerSceneWakeupEvent(sceneId,
                new WakeUpEvent("打开音乐", (session, eventId, word, code) -> heard.add(session + ":" + word)));
        // Scene registration is forwarded with the scene id as its second argument.
        assertEquals(sceneId, calls.get("registerSceneWakeupEvent")[1]);

        ((IWakeupCallback) calls.get("registerWakeupCallback")[1]).onWakeup(7L, sceneId, "打开音乐");
        // The call just made went through the callback given to registerWakeupCallback with
        // session 7, as the service would make it, so the event hears 7:word.
        assertEquals(List.of("7:打开音乐"), heard);
    }

    @Test
    public void lostLinkIsToldToTheAppAndAFailedLinkReportsItsCode() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // One callback is shared by both managers below, so events records their order together.
        OnClientReadyCallback ready = new OnClientReadyCallback() {
            @Override
            public void onClientReady() {
                events.add("ready");
            }

            @Override
            public void onInitFailed(int errorCode, String message) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onClientDisconnect() {
                events.add("disconnected");
            }
        };

        SpeechClientMgr linked = new SpeechClientMgr();
        // This link succeeds and then drops at once, both inside init.
        linked.mLinkerFactory = (type, keepConnect) -> (context, callback) -> {
            callback.onLinkSuccess(service);
            callback.onLinkDisconnected();
        };
        ISpeechClient client = linked.registerClient(app, "news", "News", "news", 4L, false);
        // The connection listener is set before init, so it sees the connect.
        client.setIntraSpeechConnListener(new ISpeechClient.IIntraSpeechConnListener() {
            @Override
            public void onConnect() {
                events.add("client connected");
            }

            @Override
            public void onDisconnect() {
                events.add("client disconnected");
            }
        });
        linked.init(app, ready, true);

        SpeechClientMgr failing = new SpeechClientMgr();
        // This link fails with the time-out code, which the app hears as failed 102.
        failing.mLinkerFactory = (type, keepConnect) -> (context, callback) ->
                callback.onLinkFailed(OnClientReadyCallback.ErrorCode.LINK_ERROR_TIME_OUT, "timeout");
        failing.init(app, ready, true);

        // The client's listener hears connect before the manager's ready, and disconnect before
        // the manager's disconnected; the failing manager adds only its failure.
        assertEquals(List.of("client connected", "ready", "client disconnected", "disconnected", "failed 102"), events);
    }

    @Test
    public void initAgainAfterAFailedLinkRegistersTheClient() {
        Application app = RuntimeEnvironment.getApplication();
        SpeechClientMgr mgr = new SpeechClientMgr();
        // Counts link attempts: the first fails and every later one succeeds.
        int[] links = new int[1];
        mgr.mLinkerFactory = (type, keepConnect) -> (context, callback) -> {
            if (links[0]++ == 0) {
                callback.onLinkFailed(OnClientReadyCallback.ErrorCode.LINK_ERROR_TIME_OUT, "timeout");
            } else {
                callback.onLinkSuccess(service);
            }
        };
        mgr.registerClient(app, "flow", "WeCarFlow", "flow", 6L, false);
        // The first init fails, so the client registered before it is not sent.
        mgr.init(app, null, true);
        assertFalse(calls.containsKey("registerClient"));

        // A second init links, and the client kept from before is registered without another
        // registerClient call from the app.
        mgr.init(app, null, true);
        assertEquals("flow", calls.get("registerClient")[0]);
    }
}
