/*
 * Runs the Application's start as the ":coreService" process by making that the only running
 * process under this pid and storing a channel before onCreate. It then polls until the config
 * manager reports init and checks that the resource VersionManager took the stored channel.
 * Finally it publishes an "event_update_config" event on the framework's dispatcher and polls
 * until the cloud log level follows it. Order matters: the process list and the stored channel
 * must be in place before onCreate reads them.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.bean.IPCEvent;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.util.SPUtils;
import com.tencent.taeslog.TaesLog;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The start of the core-service process (":coreService"): the Application, once the framework is ready,
 * initialises the process's config and resource managers for the channel and takes the cloud log config
 * that the framework's event bus hands on.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class CoreServiceStartTest {

    /**
     * Up to 200 rounds. Each round moves the main looper 50 ms and sleeps 20 ms of real time, so
     * work on other threads can progress too; in total that is at most 10 s of looper time and
     * about 4 s of sleep. It returns the last evaluation, so the caller's assertTrue reports a
     * timeout.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    @Test
    public void coreServiceProcessInitsItsConfigAndTakesConfigUpdates() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // Named with the ":coreService" suffix and this process's pid, so a lookup of the current
        // process's name finds the core service.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.getPackageName() + ":coreService", Process.myPid(), null);
        shadowOf(host.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // the channel an earlier start of the app kept
        SPUtils.putSP(host, "compatChannel", "10010");
        // A new FlowApplication attached to the host's base context, rather than the test's own
        // application, so its onCreate runs after the process list and the stored channel are set.
        FlowApplication app = new FlowApplication();
        shadowOf(app).callAttach(host.getBaseContext());
        app.onCreate();
        OwnServices.host(app);

        // the framework, bound to the app's service manager, is ready: the process's config and resources are set up
        assertTrue(await(() -> MusicConfigManager.getInstance().isInit()));
        assertEquals("10010", VersionManager.getInstance().getChannel());

        // the cloud log config that the framework's event bus hands on is applied
        Bundle data = new Bundle();
        // The level is the number TaesLog.FATAL holds, so the poll below can compare getLogLevel()
        // with that constant.
        data.putString("key_config", "{\"config\":[{\"level\":" + TaesLog.FATAL + "}]}");
        TAESFrameworkManager.getInstance().getEventDispatcher().publish(new IPCEvent("event_update_config", data));
        assertTrue(await(() -> CloudTaesLog.getLogLevel() == TaesLog.FATAL));
    }
}
