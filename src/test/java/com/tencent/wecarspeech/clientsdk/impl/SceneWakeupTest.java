/*
 * Exercises SceneContainer and ClientDispatcher with no service. The container files events under
 * scene ids, and the dispatcher looks up the scene id it is given and calls each event that holds
 * the word. A WakeUpEvent is built from a map of word-group name to words, and that name is what
 * the callback gets as its event id. An event whose words break the rules is refused when it is
 * built.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarspeech.clientsdk.dispatcher.ClientDispatcher;
import com.tencent.wecarspeech.clientsdk.exceptions.DuplicatedWakeupWordException;
import com.tencent.wecarspeech.clientsdk.exceptions.ExceptionCtrlManager;
import com.tencent.wecarspeech.clientsdk.interfaces.IWakeupCallback;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A client registers a wake-up scene and its events; a wake-up word the voice assistant heard in
 * that scene reaches the callback of each event holding the word, with the word's scene name.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneWakeupTest {

    private final List<String> heard = new ArrayList<>();
    /**
     * Records eventId:word; with the events below, eventId arrives as the word group's name, such
     * as next.
     */
    private final IWakeupCallback callback = (sceneId, eventId, word, type) -> heard.add(eventId + ":" + word);

    /**
     * Builds a one-entry map from a group name to its words, the form WakeUpEvent takes.
     */
    private static HashMap<String, Set<String>> words(String scene, String... words) {
        HashMap<String, Set<String>> map = new HashMap<>();
        map.put(scene, new HashSet<>(Arrays.asList(words)));
        return map;
    }

    @Test
    public void wakeupWordOfASceneReachesItsEvents() {
        SceneContainer scenes = new SceneContainer();
        // The dispatcher reads from the same scene container the events are registered in; the
        // domain and dynamic containers stay empty.
        ClientDispatcher dispatcher = new ClientDispatcher(scenes, new DomainContainer(), new DynamicContainer());
        String sceneId = scenes.registerWakeupScene(new WakeUpScene());
        WakeUpEvent next = new WakeUpEvent(words("next", "下一首", "下一曲"), callback);
        // true means the event was filed under the scene.
        assertTrue(scenes.registerSceneWakeupEvent(sceneId, next));
        assertTrue(scenes.registerSceneWakeupEvent(sceneId, new WakeUpEvent(words("pause", "暂停播放"), callback)));

        // The first argument is passed through as the session; only the scene id and the word
        // decide who hears it.
        dispatcher.dispatchWakeup(1, sceneId, "下一曲", 0);
        // A registered word under an unknown scene id reaches no event.
        dispatcher.dispatchWakeup(2, "other-scene", "暂停播放", 0);
        // Only the next group heard its word; the pause word never came in its own scene.
        assertEquals(Collections.singletonList("next:下一曲"), heard);

        scenes.unregisterSceneWakeupEvent(sceneId, next.getEventId());
        // After unregistering, the same word in the same scene reaches nothing, so the count stays
        // at one.
        dispatcher.dispatchWakeup(3, sceneId, "下一曲", 0);
        assertEquals(1, heard.size());
    }

    @Test
    public void eventWithAWordInTwoScenesOrATooShortWordIsRefused() {
        // The same word is placed under two groups, next and skip.
        HashMap<String, Set<String>> twice = words("next", "下一首");
        twice.put("skip", new HashSet<>(Collections.singletonList("下一首")));
        // By default a refused event is only logged and stays empty.
        assertNull(new WakeUpEvent(twice, callback).getEventId());
        // A one-character word is refused the same way.
        assertNull(new WakeUpEvent(words("a", "好"), callback).getEventId());

        // ExceptionCtrlManager is a singleton, so throwing is switched on only inside try and
        // switched off again in finally for the other tests.
        ExceptionCtrlManager.getInstance().setIsThrowException(true);
        try {
            new WakeUpEvent(twice, callback);
            // Reached only if building the event did not throw.
            throw new AssertionError("duplicate word accepted");
        } catch (DuplicatedWakeupWordException expected) {
            // refused
        } finally {
            ExceptionCtrlManager.getInstance().setIsThrowException(false);
        }
    }
}
