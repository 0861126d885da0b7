/*
 * Checks FlowHelper's main-thread helpers under Robolectric, where the test thread is the main
 * thread and posted work runs only when the main looper is idled.
 */
package com.tencent.wecarflow.bizsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlowHelperTest {

    @Test
    public void runOnMainRunsAtOnceOnMainAndPostsFromOtherThreads() throws Exception {
        List<String> ran = new ArrayList<>();
        // Called on the main thread, the task runs before runOnMain returns.
        FlowHelper.runOnMain(() -> ran.add("main"));
        assertEquals(1, ran.size());

        Thread worker = new Thread(() -> FlowHelper.runOnMain(() -> ran.add(
                FlowHelper.isCurrentMain() ? "posted-on-main" : "wrong-thread")));
        worker.start();
        worker.join(TimeUnit.SECONDS.toMillis(5));
        // From the worker the task is only posted, so it has not run even after the worker ends.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper ran the task on the main thread, as isCurrentMain confirmed.
        assertEquals("posted-on-main", ran.get(1));
    }

    @Test
    public void runOnMainDelayWaitsForTheDelay() {
        List<String> ran = new ArrayList<>();
        FlowHelper.runOnMainDelay(() -> ran.add("late"), 500);
        // At 499 ms of a 500 ms delay nothing has run; the next millisecond runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ran.size());
    }
}
