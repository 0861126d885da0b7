/*
 * Sets up the TTS proxy with the application and the value 3, then plays one text with a listener
 * that records event names. It then polls until a completion or an error arrives or about five
 * seconds pass. The player is held by the TTSProxy singleton, so tearDown removes it.
 */
package com.tencent.wecarbase.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Once the SDK's TTS is set up, text played through TTSProxy reaches the built-in player, which
 * calls the utterance's listener back: with the engine's error when this play starts the engine, or
 * with the engine's start code as the completion when an earlier test has started it already (the
 * test has no voice data either way).
 */
@RunWith(RobolectricTestRunner.class)
public class TTSProxySetupTest {

    @After
    public void tearDown() {
        TTSProxy.getInstance().setTTSPlayer(null);
    }

    @Test
    public void playedTextReachesTheBuiltInPlayer() throws Exception {
        TTSProxySetup.getInstance().setupTTSProxyImpl(RuntimeEnvironment.getApplication(), 3);
        // The list is synchronized because the listener is called from the engine's thread while
        // the test thread reads it.
        final List<String> heard = java.util.Collections.synchronizedList(new ArrayList<>());
        TTSProxy.getInstance().play("hello", new ITTSPlayListener() {
            public boolean onPlayBegin() { heard.add("begin"); return true; }
            public void onPlayCompleted(int level, String message) { heard.add("completed"); }
            public void onPlayInterrupted() { heard.add("interrupted"); }
            public void onProgressReturn(int cur, int total) { }
            public void onError(int errorId, Object error) { heard.add("error " + errorId); }
        });
        // The engine answers from its own thread.
        for (int i = 0; i < 50 && !heard.contains("completed") && !heard.toString().contains("error"); i++) {
            // Each pass moves the main looper clock 100 ms and sleeps 100 ms of real time, so both
            // posted main-thread work and the engine's own thread can advance; 50 passes give
            // about five seconds.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // An error also ends the loop, but it fails here, since only begin followed by completed
        // is accepted.
        assertEquals(java.util.Arrays.asList("begin", "completed"), heard);
    }
}
