/*
 * Checks that SingleArgRequest passes a success delivered from another thread to its callback on
 * the main looper's thread.
 */
package com.tencent.wecarflow.ui.request;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleArgRequestTest {

    /** A waiting request answered by a worker thread hears the result on the main thread. */
    @Test
    public void aResultFromAWorkerIsHeardOnTheMainThread() throws Exception {
        SingleArgRequest<String, String, Promise> request = new SingleArgRequest<>();
        List<Thread> heardOn = new ArrayList<>();
        // Only the success callback records its thread, and the promise passed is null.
        request.request((result, promise) -> heardOn.add(Thread.currentThread()), (error, promise) -> { }, null);

        Thread worker = new Thread(() -> request.succeedWith("list"));
        worker.start();
        // Joining only proves that succeedWith returned; the callback may still be queued, so the
        // next line waits until the list is non-empty.
        worker.join();
        FlowMusicPlayerTest.await(() -> !heardOn.isEmpty());

        assertEquals(List.of(Looper.getMainLooper().getThread()), heardOn);
    }
}
