/*
 * Checks that a log-level broadcast carrying no level moves the app's log level to warning.
 */
package com.tencent.wecarintraspeech.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.tencent.wecarspeech.util.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The log-control broadcasts a developer sends from the adb shell, which holds DUMP. */
@RunWith(RobolectricTestRunner.class)
public class LogBroadcastControlManagerTest {

    @Test
    public void logLevelBroadcastWithoutALevelSetsTheWarningLevel() {
        Application app = RuntimeEnvironment.getApplication();
        // The app sends the broadcast itself here, so it is granted DUMP, as the shell sender
        // would hold it.
        shadowOf(app).grantPermissions(Manifest.permission.DUMP);
        LogBroadcastControlManager.getInstance().init(app);
        // Verbose is set first so that the change to warning can be seen.
        AppLogger.setLogLevel(ILogger.LEVEL_VERBOSE, ILogger.LEVEL_NONE);

        app.sendBroadcast(new Intent("ACTION_SET_LOG_LEVEL"));
        // Robolectric delivers the broadcast on the main looper, so the looper must be idled
        // before the level is read.
        ShadowLooper.idleMainLooper();

        assertEquals(ILogger.LEVEL_WARNING, LogUtils.getLogConfig()[0]);
    }
}
