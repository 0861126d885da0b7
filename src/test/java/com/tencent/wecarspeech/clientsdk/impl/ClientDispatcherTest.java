/*
 * Runs speech results from the voice assistant through ClientDispatcher.dispatchDuplexSTrvEvent.
 * The dispatcher is built over fresh scene, domain and dynamic containers, and setUp installs a
 * callback on the dynamic container that logs each event as a string. The first test shows that a
 * started session delivers one result, then clears its start flag and callback. The second shows
 * the semantic filter either turning a result into a wakeup of the scene whose word matches, or
 * dropping it while keeping the callback.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.tencent.wecarspeech.clientsdk.dispatcher.ClientDispatcher;
import com.tencent.wecarspeech.clientsdk.interfaces.ISTrvCallback;
import com.tencent.wecarspeech.clientsdk.model.STrvResult;
import com.tencent.wecarspeech.clientsdk.model.SemanticFilterResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A speech result from the voice assistant reaches the client's callback through the dispatcher,
 * after the client's semantic filter has had its say.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientDispatcherTest {

    private final List<String> events = new ArrayList<>();
    private DynamicContainer dynamic;
    private ClientDispatcher dispatcher;

    @Before
    public void setUp() {
        // The list is cleared here because setUp is also called in the middle of a test, and the
        // second half must start with no events.
        events.clear();
        dynamic = new DynamicContainer();
        dispatcher = new ClientDispatcher(new SceneContainer(), new DomainContainer(), dynamic);
        dynamic.setSTrvCallback(new ISTrvCallback() {
            @Override
            public void onWakeup(long sessionId, String packageName, String speech, int wakeType) {
                events.add("wakeup:" + packageName + ":" + speech);
            }

            @Override
            public void onSREvent(long sessionId, String semantic, int result) {
                events.add("sr:" + semantic);
            }

            @Override
            public void onInterrupt(long sessionId, int reason) {
                events.add("interrupt:" + reason);
            }

            @Override
            public void onTimeout(long sessionId, String reason) {
                events.add("timeout:" + reason);
            }
        });
    }

    /**
     * The semantic is pasted unescaped into the JSON, so the fixtures are single plain words.
     */
    private static STrvResult sr(String semantic) {
        return new Gson().fromJson("{\"type\":\"SR\",\"semantic\":\"" + semantic + "\"}", STrvResult.class);
    }

    @Test
    public void semanticResultReachesTheClientOnceAndEndsTheSession() {
        // Marks a session as started; the first dispatch is expected to clear this flag again.
        dynamic.setStart(true);

        // The dispatch answers true when the result reached a callback.
        assertTrue(dispatcher.dispatchDuplexSTrvEvent(7, sr("play"), 0));
        assertEquals(Collections.singletonList("sr:play"), events);
        assertFalse(dynamic.isStart());
        assertNull(dynamic.getSTrvCallback());
        // The callback was one-shot: a later result finds nobody.
        assertFalse(dispatcher.dispatchDuplexSTrvEvent(8, sr("again"), 0));
        assertEquals(1, events.size());
    }

    @Test
    public void filterTurnsSemanticIntoWakeupOfTheSceneOrDropsIt() {
        Map<String, Set<String>> words = new HashMap<>();
        words.put("next", new HashSet<>(Collections.singletonList("下一首")));
        dynamic.setTrvSceneWords(words);
        // The filter answers with 2 and the word "下一首"; that word is in the set under "next", so
        // the wakeup names "next" as its package and the word as its speech.
        dynamic.setSemanticFilter((id, msg, slots) -> new SemanticFilterResult(2, "下一首"));

        assertTrue(dispatcher.dispatchDuplexSTrvEvent(1, sr("x"), 0));
        assertEquals(Collections.singletonList("wakeup:next:下一首"), events);

        // Recreates the containers and the callback so the dropping case runs on a clean
        // dispatcher; the filter is set again on the new dynamic container.
        setUp();
        dynamic.setSemanticFilter((id, msg, slots) -> new SemanticFilterResult(3));
        // With a filter answer of 3 the result is dropped: the dispatch returns false and nothing
        // is logged.
        assertFalse(dispatcher.dispatchDuplexSTrvEvent(2, sr("y"), 0));
        assertTrue(events.isEmpty());
        // A dropped result keeps the session's callback for the next one.
        assertTrue(dynamic.getSTrvCallback() != null);
    }
}
