/*
 * Checks WeCarFlowApiManager as the speech side uses it. invoke looks a name up among the app's
 * registered IWecarflowAtomicAbilityApi methods, turns the parameter map into that method's
 * arguments and returns its result as the asked type. The atomic module filters listeners by its
 * published subject list and hands protocol bundles to the app's handler. getInstance returns the
 * same manager each time, so every test first sets the state it relies on.
 */
package com.tencent.wecarspeech.commonability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tencent.wecarspeech.wecarflowatomicability.IWecarflowAtomicAbilityApi;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app registers its atomic abilities with WeCarFlowApiManager; the speech service then calls
 * them by the method names of their @AtomicAbility annotations, and hears the app's subjects.
 */
@RunWith(RobolectricTestRunner.class)
public class WeCarFlowAtomicAbilityTest {

    /**
     * Holds each proxied call as its method name plus its arguments, or [] for none.
     */
    private final List<String> calls = new ArrayList<>();

    private IWecarflowAtomicAbilityApi ability() {
        return (IWecarflowAtomicAbilityApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWecarflowAtomicAbilityApi.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    if (method.getReturnType() == boolean.class) {
                        return true;
                    }
                    // boolean methods answer true, int methods 42 and all others null.
                    return method.getReturnType() == int.class ? 42 : null;
                });
    }

    @Test
    public void registeredAbilityIsCalledByItsAtomicName() {
        WeCarFlowApiManager manager = WeCarFlowApiManager.getInstance();
        // Registered again under app in each test, so that the manager calls this test's proxy.
        manager.registerAtomicAbility("app", ability());

        // The map's values come out as the method's arguments in the order from, type, extro,
        // displayId, as the recorded call shows.
        Map<String, Object> params = new HashMap<>();
        params.put("from", "speech");
        params.put("type", "music");
        params.put("extro", "x");
        params.put("displayId", 1);
        assertTrue(manager.invoke("openFlowChannel", params, Boolean.class, null));
        // An empty map calls the no-argument getCurrentPage, and its 42 comes back as an Integer.
        assertEquals(Integer.valueOf(42), manager.invoke("getCurrentPage", new HashMap(), Integer.class, null));
        // Exactly these two calls reached the app, in this order.
        assertEquals(Arrays.asList("openFlowChannel[speech, music, x, 1]", "getCurrentPage[]"), calls);
        // The published names include launchforeground in lower case.
        assertTrue(manager.getMethodNames().contains("launchforeground"));
        assertEquals("WeCarFlow", manager.getModuleName());
    }

    @Test
    public void unknownMethodAnswersNullAndTellsTheAsyncListener() {
        WeCarFlowApiManager manager = WeCarFlowApiManager.getInstance();
        manager.registerAtomicAbility("app", ability());
        Object[] heard = {"none"};

        // An unknown name returns null and still calls the listener with null, which replaces the
        // none marker.
        assertNull(manager.invoke("noSuchAbility", new HashMap(), Object.class, result -> heard[0] = result));
        assertNull(heard[0]);
        // The app's ability was never called.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void onlyPublishedSubjectsReachTheirListeners() {
        WeCarFlowApiManager manager = WeCarFlowApiManager.getInstance();
        // Only playState is published for this test.
        manager.getAtomicModule().setSubjectList(Arrays.asList("playState"));
        List<String> heard = new ArrayList<>();

        // An unpublished subject refuses the listener with false.
        assertFalse(manager.registerListener("lyricChange", (subject, data) -> heard.add(subject)));
        assertTrue(manager.registerListener("playState", (subject, data) -> heard.add(subject + data.getInt("state"))));
        Bundle data = new Bundle();
        data.putInt("state", 1);
        manager.getAtomicModule().notifySubject("playState", data);
        // lyricChange reaches no one because its listener was refused, while playState reached its
        // listener with state 1.
        manager.getAtomicModule().notifySubject("lyricChange", data);

        assertEquals(Arrays.asList("playState1"), heard);
    }

    @Test
    public void protocolRequestsAreAnsweredByTheAppsHandler() {
        WeCarFlowApiManager manager = WeCarFlowApiManager.getInstance();
        // Cleared first, since the shared module may still hold a handler; with none set,
        // invokeProtocol answers null.
        manager.getAtomicModule().setProtocolInvokerHandler(null);
        assertNull(manager.invokeProtocol(new Bundle()));

        manager.getAtomicModule().setProtocolInvokerHandler(data -> {
            Bundle answer = new Bundle();
            answer.putString("result", data.getString("ask") + ":done");
            return answer;
        });
        Bundle ask = new Bundle();
        ask.putString("ask", "getCurrentList");
        // The handler's answer comes back: the ask getCurrentList becomes getCurrentList:done.
        assertEquals("getCurrentList:done", manager.invokeProtocol(ask).getString("result"));
    }
}
