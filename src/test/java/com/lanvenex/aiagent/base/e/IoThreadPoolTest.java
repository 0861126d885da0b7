/*
 * Runs one task through IoThreadPool with the debug flag on and checks that the task runs on a
 * thread whose name starts with IO-Pool.
 */
package com.lanvenex.aiagent.base.e;

import static org.junit.Assert.assertTrue;

import com.lanvenex.aiagent.base.f.DebugConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IoThreadPoolTest {

    @Test
    public void executeRunsTaskOnPoolThreadAlsoWhenTimed() throws Exception {
        DebugConfig.enabled = true;
        CountDownLatch done = new CountDownLatch(1);
        // The one-slot array carries the thread name out of the lambda, and the latch makes sure
        // it is read only after it is written.
        String[] thread = new String[1];
        IoThreadPool.execute(() -> {
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread[0], thread[0].startsWith("IO-Pool"));
    }
}
