/*
 * Drives a doobyTTSPlayer directly, with one listener that records each callback as a string, and
 * advances time with readUntil between calls. The exact sequence of events is checked for a stop
 * during reading, then for a pause and resume.
 */
package com.tencent.wecarbase.tts.dobby;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarbase.tts.player.IWeCarTTSPlayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The SDK player over the offline engine (its stand-in reads silence at about 4.7 characters a second). */
@RunWith(RobolectricTestRunner.class)
public class DoobyTTSPlayerTest {

    /**
     * Copy-on-write, because callbacks arrive from the player's threads while the test reads and
     * clears the list.
     */
    private final List<String> told = new CopyOnWriteArrayList<>();

    private final IWeCarTTSPlayListener listener = new IWeCarTTSPlayListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int errorCode, Object arg) {
            told.add("error " + errorCode);
        }

        @Override
        public void onPlayBegin() {
            told.add("begin");
        }

        @Override
        public void onPlayInterrupted() {
            told.add("interrupted");
        }

        @Override
        public void onPlayCompleted(int errorCode, String pcm) {
            told.add("completed");
        }

        @Override
        public void onProgressReturn(int textIndex, int textLen) {
            told.add("progress " + textIndex + "/" + textLen);
        }
    };

    /** The clock moves on as a device's does, until the listener has been told the event or the time has passed. */
    private void readUntil(String event, long ms) throws InterruptedException {
        // Each pass moves the main looper 10 ms and sleeps 5 ms of real time, so ms counts looper
        // time; the loop ends early once the event has been recorded.
        for (long t = 0; t < ms && !told.contains(event); t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * A text stopped while it is read tells its listener once that it was interrupted (not that it completed as well,
     * which the next text's listener would take); a paused text tells nothing until resumed, and is then read on from
     * the last sentence spoken to its end, its progress counted in the whole text.
     */
    @Test
    public void aStoppedTextEndsOnceAPausedOneReadsOnFromItsLastSentenceWhenResumed() throws Exception {
        doobyTTSPlayer player = new doobyTTSPlayer();
        player.init(RuntimeEnvironment.getApplication(), listener);

        player.play("Good morning! It is seven.");
        readUntil("begin", 10000);
        player.stop();
        readUntil("interrupted", 10000);
        // A further two seconds are allowed for a late completion, which the assertion below then
        // shows never came.
        readUntil("completed", 2000);
        assertEquals(Arrays.asList("begin", "interrupted"), told);

        told.clear();
        player.play("Rain today! Take a coat; it is cold.");
        // Progress counts characters in the whole 36-character text, and 11 is the end of "Rain
        // today!".
        readUntil("progress 11/36", 10000);
        player.pause();
        // Three seconds of paused time with no new events shows that the pause holds.
        readUntil("completed", 3000);
        assertEquals(Arrays.asList("begin", "progress 11/36"), told);

        player.resume();
        readUntil("completed", 10000);
        // On resume a second begin arrives, reading restarts after "Rain today!", the next
        // progress (24) falls at the end of "Take a coat;", and then completion follows.
        assertEquals(Arrays.asList("begin", "progress 11/36", "begin", "progress 24/36", "completed"), told);
    }
}
