package com.tencent.wormhole.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.taes.push.TaesServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    /**
     * App init schedules the periodic log check and cancel removes it; a check without a kept
     * system snapshot asks for the system info to be kept again instead of reporting.
     */
    @Test
    public void initSchedulesChecksAndCheckWithoutSnapshotAsksForSystemInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the process as the app's start leaves it: the capture that answers the ask reads the device info
        new TaesServices(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Uploader.OtaCheck receiver = new Uploader.OtaCheck();

        receiver.onReceive(app, new Intent("com.tencent.logreporter.APP_INIT"));
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        Uploader.cancel(app);
        assertNull(shadowOf(am).getNextScheduledAlarm());

        AtomicBoolean asked = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.set(true);
            }
        }, new IntentFilter("com.tencent.wormhole.upload.ActionLogSystemInfo"));
        receiver.onReceive(app, new Intent("com.tencent.logreporter.LOG_CHECK"));
        for (int i = 0; i < 300 && !asked.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked.get());
    }
}
