/*
 * Checks Uploader's alarm handling directly through Robolectric's shadow AlarmManager, without any
 * broadcast delivery or looper idling.
 */
package com.tencent.wormhole.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    /**
     * App init schedules the periodic log check and cancel removes it (a check's ask for the
     * system info and the upload after its capture: UploaderStartTest).
     */
    @Test
    public void initSchedulesChecksAndCancelRemovesThem() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Uploader.OtaCheck receiver = new Uploader.OtaCheck();

        // The receiver is called directly, so the alarm exists as soon as onReceive returns.
        receiver.onReceive(app, new Intent("com.tencent.logreporter.APP_INIT"));
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        Uploader.cancelReporter(app);
        // Null means no alarm is left at all, so cancelReporter removed what the init set.
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }
}
