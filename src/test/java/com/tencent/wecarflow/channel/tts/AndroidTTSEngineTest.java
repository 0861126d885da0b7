/*
 * Checks that AndroidTTSEngine recovers when asked to speak while the platform service is unbound.
 * The first TextToSpeech from init is never bound, so playTTS keeps the text, shuts that instance
 * down and builds a new one; the test then binds the new instance, reports init success and idles
 * the main looper. Only then is the kept text spoken and the listener told begin and completed.
 */
package com.tencent.wecarflow.channel.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.tencent.wecarflow.channel.TtsChannelTest;
import com.tencent.wecarflow.tts.ITTSStatusListener;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidTTSEngineTest {

    /**
     * A text asked while the platform's TTS service is not bound is kept, the engine is rebuilt,
     * and the text is spoken once the rebuilt engine is ready; the caller hears begin and end.
     */
    @Test
    public void textAskedWhileUnboundIsSpokenOnceTheRebuiltEngineIsReady() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // The context holder must be set before the engine is created and initialised.
        AndroidTTSEngine engine = new AndroidTTSEngine();
        engine.init(false);
        // The instance from init; it stays unbound, so playTTS sees the unbound case.
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        final List<String> heard = new ArrayList<>();

        // The listener records each callback by name, so the order and the absence of errors or
        // interruptions can be checked.
        engine.playTTS("hello", new ITTSStatusListener() {
            @Override
            public void onPlayBegin() {
                heard.add("begin");
            }

            @Override
            public void onPlayCompleted() {
                heard.add("completed");
            }

            @Override
            public void onPlayInterrupted() {
                heard.add("interrupted");
            }

            @Override
            public void onError(int errorCode, String message) {
                heard.add("error");
            }
        });
        TextToSpeech rebuilt = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // A different instance shows that playTTS rebuilt the engine instead of reusing the first
        // one.
        assertNotSame(first, rebuilt);
        assertNull(shadowOf(first).getLastSpokenText());
        // The first instance spoke nothing and was shut down when it was replaced.
        assertTrue(shadowOf(first).isShutdown());

        // Binding uses the TtsChannelTest helper, which sets the instance's service connection.
        TtsChannelTest.bind(rebuilt);
        shadowOf(rebuilt).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The kept text is played through the main looper, so the looper must run before "hello"
        // is spoken.
        ShadowLooper.idleMainLooper();

        assertEquals("hello", shadowOf(rebuilt).getLastSpokenText());
        // Exactly begin then completed: no interruption and no error while the text waits for the
        // rebuilt engine.
        assertEquals(Arrays.asList("begin", "completed"), heard);
    }
}
