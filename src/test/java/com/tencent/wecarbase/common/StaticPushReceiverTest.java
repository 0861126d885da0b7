/*
 * Sets a lambda listener on the CloudManager singleton, sends a broadcast carrying a JSON string
 * extra, and drains the main looper so the receiver runs. It then checks that the listener got the
 * extra unchanged. The listener lives on a process-wide singleton, so tearDown clears it for later
 * tests.
 */
package com.tencent.wecarbase.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wecarbase.client.CloudManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cloud push broadcast reaches the push listener set on CloudManager, through the receiver the
 * manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticPushReceiverTest {

    @After
    public void tearDown() {
        CloudManager.getInstance().setPushListener(null);
    }

    @Test
    public void aPushBroadcastIsHandedToThePushListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch got = new CountDownLatch(1);
        AtomicReference<String> content = new AtomicReference<>();
        CloudManager.getInstance().setPushListener(push -> {
            content.set(push);
            got.countDown();
        });

        Intent intent = new Intent("com.tencent.wecarcloud.PUSH_STATIC");
        // Naming the package limits delivery to this app's receivers, so the one its manifest
        // declares for this action is what handles it.
        intent.setPackage(app.getPackageName());
        intent.putExtra("push_content", "{\"type\":\"news\",\"id\":7}");
        app.sendBroadcast(intent);
        // Under Robolectric, broadcast delivery is queued on the main looper, so without idling
        // the receiver would not have run and the latch would time out.
        shadowOf(Looper.getMainLooper()).idle();

        // The latch also covers a callback made on another thread, and five seconds bounds the
        // wait if the listener is never called.
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertEquals("{\"type\":\"news\",\"id\":7}", content.get());
    }
}
