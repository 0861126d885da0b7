/*
 * Runs the app against a local content gateway whose config check names one log config file.
 * deliver registers both responses for a version: the file at a path of its own and the check that
 * names it. The test delivers version 1 at WARN before the start, then waits for the account, the
 * level and the channel. It then delivers version 2 at FATAL and forces an upgrade. await polls
 * both the sandbox clock and real time because the download runs on worker threads.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taeslog.TaesLog;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;

/**
 * The cloud log config (taeslog_config.json) from the cloud resources on the gateway: the version
 * delivered at the app's start sets its log level, and a newer one delivered while the app runs sets its own.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = FlowApplication.class)
public class TaesLogConfigTest {

    /**
     * Up to 200 rounds of 50 ms sandbox time and 20 ms real sleep, so about 4 s of real time and
     * 10 s of sandbox time before giving up; the condition is checked once more at the end.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The gateway's config check names the log config of that version, with that level. */
    private static void deliver(ContentServer gateway, int version, int level) {
        // The path carries the version, so version 2's body is served at its own path beside
        // version 1's.
        gateway.serve("/files/taeslog_config_" + version + ".json",
                new MockResponse().setBody("{\"config\":[{\"level\":" + level + "}]}"));
        // The version goes as a string in the fileList entry, and the entry's url ends with the
        // same path the file is served at above.
        gateway.serve("/cloudres/checkConfigUpgrade", new MockResponse().setBody("{\"status\":0,\"data\":{\"fileList\":["
                + "{\"name\":\"taeslog_config.json\",\"version\":\"" + version + "\",\"url\":\"https://gw.service.example"
                + "/files/taeslog_config_" + version + ".json\"}]}}"));
    }

    @Test
    public void deliveredLogConfigsSetTheLogLevel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ContentServer gateway = new ContentServer()) {
            // Delivered before the services are hosted, so the config check made during the start
            // already finds version 1.
            deliver(gateway, 1, TaesLog.WARN);
            WeCarAccount account = new WeCarAccount();
            account.setWeCarId("car7");
            new AccountCacheMgrImpl().setAccount(account);
            OwnServices.host(app);
            assertTrue(OwnServices.awaitAccountReady());
            assertTrue(await(() -> CloudTaesLog.getLogLevel() == TaesLog.WARN));

            // the start settles once the cloud configs are read for the channel the car's PAL hands on
            assertTrue(await(() -> !VersionManager.getInstance().getChannel().isEmpty()));

            // Delivered only after the start has settled, so version 2 reaches the app through the
            // forced upgrade below and not through the start's own check.
            deliver(gateway, 2, TaesLog.FATAL);
            // Asks for the check at once instead of waiting for a scheduled one, so the wait below
            // does not depend on any upgrade interval.
            CloudResManager.getInstance().startUpgradeImmediately();
            assertTrue(await(() -> CloudTaesLog.getLogLevel() == TaesLog.FATAL));
        }
    }
}
