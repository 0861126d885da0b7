/*
 * Checks that FlowApplication starts in the player's process. The sandbox's ActivityManager is
 * told that the only running process is the package name plus ":playerService", under the test's
 * own pid. A new FlowApplication is then attached to the host's base context and its onCreate is
 * run, and the main looper is idled so posted start work runs. PackageUtils2 must then report the
 * player process.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import com.tencent.wecarflow.utils.PackageUtils2;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The start of the player's process (":playerService", which the manifest names for the player service):
 * Android starts the manifest's Application there too. The sandbox starts the plain Application; the test
 * then starts FlowApplication as Android does in that process (attach, onCreate), the process running
 * under its name.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class SubProcessStartTest {

    @Test
    public void playerProcessStartsTheApplication() {
        Application host = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.getPackageName() + ":playerService", Process.myPid(), null);
        // Set before attach and onCreate, so any process check during the start already finds the
        // player process name under this pid.
        shadowOf(host.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        FlowApplication app = new FlowApplication();
        shadowOf(app).callAttach(host.getBaseContext());
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PackageUtils2.isPlayerProcess(app));
    }
}
