/*
 * Checks how IntraSpeechProxy registers a client through a dynamic proxy of the service interface.
 * The proxy keeps the IIPCCall that registerClient passes as its third argument, so the test can
 * answer as the service later; a proxy built to fail throws from registerClient instead.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.component.ipc.IIPCCall;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;
import com.tencent.wecarspeech.intraspeech.ktipc.callback.IWeCarCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's proxy of the in-app speech service: over KtIPC the client's callback is bridged by
 * an IPC call that answers "success" (101); a failed registration answers "failed" (100).
 */
@RunWith(RobolectricTestRunner.class)
public class IntraSpeechProxyTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * One-slot holder the lambda can write into, since a captured local would have to be
     * effectively final.
     */
    private final IIPCCall[] bridge = new IIPCCall[1];
    /**
     * Turns each callback into code:json so that the two outcomes can be compared as strings.
     */
    private final IWeCarCallback callback = (code, json) -> heard.add(code + ":" + json);

    private IIntraSpeechServiceIPC service(boolean fail) {
        return (IIntraSpeechServiceIPC) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IIntraSpeechServiceIPC.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerClient")) {
                        if (fail) {
                            throw new IllegalStateException("service gone");
                        }
                        bridge[0] = (IIPCCall) args[2];
                    }
                    // Every other method returns null, which suits only methods with object or
                    // void results.
                    return null;
                });
    }

    @Test
    public void ktipcRegistrationBridgesTheCallback() throws Exception {
        new IntraSpeechProxy(service(false)).registerClient("app", "{}", callback);
        // Registering alone reports nothing; success is heard only when the service calls back.
        assertTrue(heard.isEmpty());

        // Answering onRegistered through the bridge yields 101:success.
        bridge[0].call("onRegistered", null, null, null);
        assertEquals(List.of("101:success"), heard);

        // The exception from the failing service does not escape registerClient; the callback gets
        // 100:failed instead, after the earlier success.
        new IntraSpeechProxy(service(true)).registerClient("app", "{}", callback);
        assertEquals(List.of("101:success", "100:failed"), heard);
    }
}
