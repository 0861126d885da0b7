/*
 * Runs the update manager and the install task under Robolectric against a package written by the
 * test, so the size and SHA-256 on each item match the file on disk. setUp points the shared
 * manager's folder into the app's external files area, and downloaded() writes the package there.
 * Each test starts an install through the manager or an InstallTask, waits for ThreadUtil's worker
 * with drainWorker, and then reads what the shadow application recorded. SotaUpdateManager is a
 * singleton, so its update list and receiver flag carry over between tests; the first test resets
 * both by reflection before it starts the install.
 */
package com.tencent.sota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.install.InstallTask;
import com.tencent.sota.install.InstallTaskCallBack;
import com.tencent.sota.storage.InstalledUpdateStorage;
import com.tencent.sota.utils.ThreadUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Installing a downloaded update: the car's installer service gets the verified package and its
 * notification broadcast ends the install; without that service the system installer screen is
 * opened on the package through the app's file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SotaInstallTest {
    /**
     * Filled in setUp. The same bytes are hashed and written for every item, so all items in a
     * test share one size and one digest.
     */
    private final byte[] apk = new byte[2048];
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // The product wraps when cast to a byte; for example, i = 40 gives 280, which is
            // stored as 24, so the content is fixed but not all zero.
            apk[i] = (byte) (i * 7);
        }
        app = RuntimeEnvironment.getApplication();
        // the folder build() resolves on API 30+ without all-files access
        Field dir = SotaUpdateManager.class.getDeclaredField("dir");
        dir.setAccessible(true);
        // The singleton keeps this value for every later test in the same run, and it must be set
        // before downloaded() asks an item for its file.
        dir.set(SotaUpdateManager.getInstance(), app.getExternalFilesDir("sota").getAbsolutePath());
    }

    /** An update item whose package is downloaded and complete. */
    private SotaUpdateItemBean downloaded(String pkg) throws Exception {
        SotaUpdateItemBean item = new SotaUpdateItemBean();
        item.pkgName = pkg;
        item.pkgVer = "2.0";
        item.appType = 1;
        item.fileSize = apk.length;
        // Each digest byte becomes two lowercase hex digits (0x0a gives "0a"), so the 32-byte
        // SHA-256 becomes a 64-character string.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        item.fileSha256 = hex.toString();
        // Nothing listens at this address; the package is already on disk when the install starts.
        item.fileUrl = "http://127.0.0.1/unused.apk";
        File file = item.getApkFile();
        // A fresh Robolectric app may lack the folder, and the FileOutputStream below would fail
        // without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        return item;
    }

    private void installPackage(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        // Registers the package with the shadow package manager, so the code under test finds it
        // installed with this versionName.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Waits until the install worker has run what was handed to it. */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only when the worker reaches this marker task. The test fails if
        // that takes longer than ten seconds.
        ThreadUtil.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void theInstallerServiceInstallsThePackageAndItsNotificationEndsTheInstall() throws Exception {
        SotaUpdateManager manager = SotaUpdateManager.getInstance();
        // With the installer package present, startInstall takes the service path; the second test
        // leaves it out and gets the system installer instead.
        installPackage("com.tencent.sotainstaller", "1.0");
        SotaUpdateItemBean item = downloaded("com.tencent.example.update");
        // what a successful (signed) update check leaves
        Field items = SotaUpdateManager.class.getDeclaredField("updateItems");
        items.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<SotaUpdateItemBean> updateItems = (List<SotaUpdateItemBean>) items.get(manager);
        // Cleared first, because the shared list may still hold items from an earlier test.
        updateItems.clear();
        updateItems.add(item);
        // what build() does first in this app (an earlier test's app may hold the registration)
        Field registered = SotaUpdateManager.class.getDeclaredField("receiverRegistered");
        registered.setAccessible(true);
        // With the flag left true, the registration below could be skipped, and this app would
        // never receive the notification broadcast.
        registered.set(manager, false);
        Method register = SotaUpdateManager.class.getDeclaredMethod("registerInstallReceiver", Context.class);
        register.setAccessible(true);
        register.invoke(manager, app);

        // the reminder's confirm button
        manager.startInstall(app);
        drainWorker();

        // Returns the earliest started service that no earlier call has taken.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the installer service was not started", started);
        assertEquals("com.tencent.sotainstaller.InstallerService", started.getComponent().getClassName());
        assertEquals("com.tencent.example.update", started.getStringExtra("INSTALL_APP_PKG"));
        assertEquals(item.getApkFile().getAbsolutePath(), started.getStringExtra("INSTALL_APP_PATH"));

        // the installer has put the new version in place and says so
        installPackage("com.tencent.example.update", "2.0");
        app.sendBroadcast(new Intent("com.tencent.sotainstaller.notification")
                .putExtra("INSTALL_APP_PKG", "com.tencent.example.update")
                .putExtra("INSTALL_APP_STATE", "INSTALL_RESULT_SUCCESS"));
        // Runs the broadcast on the main looper, so the registered receiver handles it before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("all installed", 10, manager.getCurrentState());
        assertTrue("the installed package is deleted", !item.getApkFile().exists());
    }

    @Test
    public void withoutTheInstallerServiceTheSystemInstallerOpensThePackage() throws Exception {
        List<String> messages = Collections.synchronizedList(new ArrayList<>());
        // The list is synchronized because callbacks write to it while the test thread reads it.
        InstallTask task = new InstallTask(new InstallTaskCallBack() {
            @Override
            public void onMessage(String result) {
                messages.add(result);
            }

            @Override
            public void onItemInstalled(@NonNull SotaUpdateItemBean bean) {
            }

            @Override
            public void onItemFailed(@NonNull SotaUpdateItemBean bean, String failedMsg) {
                messages.add("failed " + failedMsg);
            }

            @Override
            public void onItemInstalling(@NonNull SotaUpdateItemBean bean) {
                messages.add("installing");
            }

            @Override
            public void onAllCompleted() {
            }
        });
        SotaUpdateItemBean item = downloaded("com.tencent.example.other");
        List<SotaUpdateItemBean> items = new ArrayList<>();
        items.add(item);

        // No installer package is registered in this test, so the task falls back to the system
        // installer screen.
        task.startInstallTask(app, false, items);
        drainWorker();
        // Drained a second time, so any work the first run put on the worker has also finished.
        drainWorker();

        assertEquals("[REPAIR_NORMAL_INSTALL, installing]", messages.toString());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull("no installer screen", screen);
        assertEquals(Intent.ACTION_VIEW, screen.getAction());
        assertEquals("application/vnd.android.package-archive", screen.getType());
        // The package URI goes through the provider whose authority is the app's package name plus
        // ".SOTAUpdateProvider".
        assertEquals(app.getPackageName() + ".SOTAUpdateProvider", screen.getData().getAuthority());
        assertTrue((screen.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void restoringASavedFullUpdateReportsThatItem() throws Exception {
        SotaUpdateItemBean host = downloaded("com.tencent.example.host");
        // appType 0 is the type that SotaRulesTest sorts to the front.
        host.appType = 0;
        // Stored as a list that restoreInstall reads back. The host package is never registered
        // with the package manager, so the restored item reports "App not installed".
        new InstalledUpdateStorage(app).save(new ArrayList<>(Collections.singletonList(host)));
        List<String> failed = new ArrayList<>();
        InstallTask task = new InstallTask(new InstallTaskCallBack() {
            @Override
            public void onMessage(String result) {
            }

            @Override
            public void onItemInstalled(@NonNull SotaUpdateItemBean bean) {
            }

            @Override
            public void onItemFailed(@NonNull SotaUpdateItemBean bean, String failedMsg) {
                failed.add(bean.pkgName + " " + failedMsg);
            }

            @Override
            public void onItemInstalling(@NonNull SotaUpdateItemBean bean) {
            }

            @Override
            public void onAllCompleted() {
            }
        });

        task.restoreInstall(app);

        assertEquals("[com.tencent.example.host App not installed]", failed.toString());
    }
}
