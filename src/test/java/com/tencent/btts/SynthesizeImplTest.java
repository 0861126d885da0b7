/*
 * Drives SynthesizeImpl with a CallbackHandler on its own HandlerThread and records every callback
 * message. Data messages go to one list, and all other messages go to another as "what:arg1:obj"
 * strings. The tests check three things: the message sequence for an utterance queued and run on a
 * separate loop thread, the queue that stop returns, and how audio that is not spoken is handed
 * out. Callbacks arrive on the handler thread while assertions run on the test thread, so both
 * lists are touched only under the events lock.
 */
package com.tencent.btts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SynthesizeImplTest {
    private HandlerThread thread;
    private final List<String> events = new ArrayList<>();
    private final List<CallbackHandler.DataMessage> data = new ArrayList<>();
    /**
     * Released by record when a status-change message with arg1 1002 arrives; the first test waits
     * on this message as the end of its utterance.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private SynthesizeImpl impl;

    @Before
    public void setUp() {
        thread = new HandlerThread("btts-callback");
        thread.start();
        CallbackHandler handler = new CallbackHandler(thread.getLooper(), msg -> {
            record(msg);
            return true;
        });
        impl = new SynthesizeImpl(handler, AudioManager.STREAM_MUSIC, null);
    }

    private void record(Message msg) {
        synchronized (events) {
            if (msg.what == CallbackHandler.MSG_DATA) {
                data.add((CallbackHandler.DataMessage) msg.obj);
            } else {
                // For example, a message with what 1, arg1 1001 and obj "m1" is stored as
                // "1:1001:m1".
                events.add(msg.what + ":" + msg.arg1 + ":" + msg.obj);
            }
        }
        if (msg.what == CallbackHandler.MSG_STATUS_CHANGED && msg.arg1 == 1002) {
            finished.countDown();
        }
    }

    @After
    public void tearDown() {
        impl.terminate();
        // quitSafely lets messages already queued run before the looper ends.
        thread.quitSafely();
    }

    /**
     * A queued utterance runs through the loop: queued, synthesis started, the piece's progress,
     * then the engine's answer (no engine here) as an error, and the ends of synthesis and of the
     * utterance, all tagged with its message.
     */
    @Test
    public void queuedUtteranceReportsEachStageAndTheMissingEngine() throws Exception {
        assertNotEquals(0, impl.initialize(RuntimeEnvironment.getApplication()));
        impl.addUtterance(new Utterance(1, "你好。", 0, 0, true, "m1"));
        // SynthesizeImpl is a Runnable, so its loop runs on this thread and takes the queued
        // utterance.
        Thread loop = new Thread(impl);
        loop.start();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // terminate ends the loop so that join can return, and join waits at most 2 seconds.
        impl.terminate();
        loop.join(2000);
        synchronized (events) {
            assertEquals(6, events.size());
            assertEquals("1:1001:m1", events.get(0));
            assertEquals("1:2001:m1", events.get(1));
            assertEquals("2:0:m1", events.get(2));
            assertEquals("4:-1:m1", events.get(3));
            assertEquals("1:2002:m1", events.get(4));
            assertEquals("1:1002:m1", events.get(5));
        }
    }

    /** Stop hands back every utterance that was queued and not yet taken. */
    @Test
    public void stopHandsBackQueuedUtterances() {
        impl.addUtterance(new Utterance(1, "一", 0, 0, true, "a"));
        impl.addUtterance(new Utterance(2, "二", 0, 0, true, "b"));
        // stop returns the queue in insertion order and leaves it empty, so a second stop gives an
        // empty list.
        LinkedList<Utterance> left = impl.stop();
        assertEquals(2, left.size());
        assertEquals(1, left.get(0).getId());
        assertEquals(2, left.get(1).getId());
        assertTrue(impl.stop().isEmpty());
    }

    /** Audio that is not to be spoken goes to the caller as data with its end flag, not to the track. */
    @Test
    public void unspokenAudioIsHandedOutAsData() throws Exception {
        VoiceBuffer buffer = new VoiceBuffer(3, false, true, true);
        buffer.setMsg("m3");
        buffer.setData(new byte[]{1, 2, 3});
        impl.voiceOutputCallback(buffer);
        CountDownLatch flushed = new CountDownLatch(1);
        // Messages on one looper run in order, so once this runnable has run, anything
        // voiceOutputCallback posted before it has been recorded.
        new android.os.Handler(thread.getLooper()).post(flushed::countDown);
        assertTrue(flushed.await(5, TimeUnit.SECONDS));
        synchronized (events) {
            assertEquals(1, data.size());
            assertEquals(3, data.get(0).data.length);
            assertTrue(data.get(0).end);
            assertEquals("m3", data.get(0).msg);
            assertTrue(events.isEmpty());
        }
    }
}
