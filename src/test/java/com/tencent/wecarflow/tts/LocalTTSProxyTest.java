/*
 * Checks how the LocalTTSProxy singleton routes announcements. They go to the local TtsPlayer
 * while no speech callback is set, to the speech callback once one is, and to the caller's
 * listener as an error when neither exists. The engine and callback defined here record each text
 * with a prefix naming the path taken, so one list shows the routing order. Because the proxy is a
 * singleton, tearDown clears both after every test.
 */
package com.tencent.wecarflow.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalTTSProxyTest {

    /**
     * Entries read "local:text" or "speech…:taskId:text"; the local path carries no task id.
     */
    private final List<String> spoken = new ArrayList<>();

    private final TtsPlayer localEngine = new TtsPlayer() {
        @Override
        public void init(boolean enableFlow) {
        }

        @Override
        public void playTTS(String ttsText, ITTSStatusListener listener) {
            // The listener is ignored, so nothing is ever reported back on this path.
            spoken.add("local:" + ttsText);
        }
    };

    @After
    public void tearDown() {
        // Leaves the singleton with neither callback nor engine for the next test; the no-engine
        // test depends on that.
        LocalTTSProxy.getInstance().setSpeechPlayCallback(null);
        LocalTTSProxy.getInstance().setTtsEngine(null);
    }

    /** Without the speech engine the local TTS engine speaks; once start-up sets it, speech does. */
    @Test
    public void announcementGoesToSpeechEngineOnceSetElseToLocalEngine() {
        LocalTTSProxy proxy = LocalTTSProxy.getInstance();
        proxy.setTtsEngine(localEngine);
        // Only the local engine is set, so this call goes to it and the task id 7 is dropped.
        proxy.playTTSBySpeech(7L, "hello");

        proxy.setSpeechPlayCallback(new LocalTTSProxy.SpeechPlayCallback() {
            @Override
            public void playTTS(long taskId, String text) {
                spoken.add("speech:" + taskId + ":" + text);
            }

            @Override
            public void playTTS(long taskId, String text, ITTSStatusListener listener) {
                spoken.add("speech+listener:" + taskId + ":" + text);
            }
        });
        // With the callback set, the same call now reaches it with its id, even though the local
        // engine is still set.
        proxy.playTTSBySpeech(8L, "world");
        proxy.playTTSBySpeechWithListener(9L, "again", new TTSStatusListenerWrapper());

        assertEquals(3, spoken.size());
        assertEquals("local:hello", spoken.get(0));
        assertEquals("speech:8:world", spoken.get(1));
        assertEquals("speech+listener:9:again", spoken.get(2));
    }

    /** With no engine at all the caller's listener hears an error instead of waiting forever. */
    @Test
    public void noEngineReportsErrorToListenerAndDelayedInitRuns() {
        final int[] errors = {0};
        LocalTTSProxy.getInstance().playTTSBySpeechWithListener(1L, "text", new ITTSStatusListener() {
            @Override
            public void onPlayBegin() {
            }

            @Override
            public void onPlayCompleted() {
            }

            @Override
            public void onPlayInterrupted() {
            }

            @Override
            public void onError(int errorCode, String message) {
                errors[0]++;
            }
        });
        // Checked with no looper idling, so the error arrives during the call itself.
        assertEquals(1, errors[0]);

        final boolean[] initialised = {false};
        LocalTTSProxy.getInstance().setInitCallback(() -> initialised[0] = true);
        // The init callback is checked only after the main looper is idled, so a run posted to the
        // looper also passes.
        ShadowLooper.idleMainLooper();
        assertTrue(initialised[0]);
    }
}
