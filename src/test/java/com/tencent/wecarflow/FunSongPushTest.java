/*
 * Feeds two JSON push messages straight into KernelSDKInit's push listener, both messageType 2,
 * one with cmd SYNC and one with DELETE, and counts the calls to a fun-song listener registered
 * with FlowBizServiceProvider. After idling the main looper, only the SYNC message must have
 * reached the listener.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fun-song push reaches the app's push listener: SYNC tells the fun-song listeners, another cmd is dropped. */
@RunWith(RobolectricTestRunner.class)
public class FunSongPushTest {

    @Test
    public void syncPushReachesTheFunSongListenersAndOtherCmdsAreDropped() {
        // Only the pushListener field is used, so the null and empty arguments are enough here.
        KernelSDKInit kernel = new KernelSDKInit(RuntimeEnvironment.getApplication(), null, "");
        // A one-element array, so the lambda can change the count.
        int[] updates = new int[1];
        FlowBizServiceProvider.getFlowPush().registerFunSongListener(() -> updates[0]++);

        kernel.pushListener.onMessageReceived("{\"messageType\":2,\"cmd\":\"SYNC\"}");
        kernel.pushListener.onMessageReceived("{\"messageType\":2,\"cmd\":\"DELETE\"}");
        // Runs anything the listener posted to the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, updates[0]);
        ReportThreads.drain();
    }
}
