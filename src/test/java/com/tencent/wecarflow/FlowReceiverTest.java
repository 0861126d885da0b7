/*
 * Sends BOOT_COMPLETED to the app's own package, runs the main looper so the receiver handles it,
 * and checks the first service that was started: its class and its init action.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.wecarflow.launcherwidget.UpdateWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wake-up receiver starts the widget service with its init action, whatever woke it. */
@RunWith(RobolectricTestRunner.class)
public class FlowReceiverTest {

    @Test
    public void wakeUpStartsTheWidgetService() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage restricts the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Receivers run on the main looper, so it must be idled before a started service can be
        // recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The earliest started service not yet taken in this test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.tencent.wecarflow.service_init", started.getAction());
    }
}
