/*
 * Exercises the update package download against a local mock HTTP server that serves a fixed
 * 10,000-byte package. The scenarios are a full download, a resume from a stored offset, a package
 * already on disk, a corrupt body, a stopped download, a retry, and patches applied to an
 * installed package. Most tests enqueue responses in the order the batch will request them. They
 * then run the batch through `download`, which waits on a latch that the notifier counts down.
 * Afterwards they check the recorded request headers and the files left in the work folder. Every
 * item's files live under the `sota` folder that `setUp` puts into the manager singleton.
 */
package com.tencent.sota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.download.DownloadTaskImpl;
import com.tencent.sota.download.SotaHttpRequestMgr;
import com.tencent.sota.download.SotaDownloadNotifier;
import com.tencent.sota.storage.SotaProgressStorage;

import patch.diff.core.engine.factory.PromiseContinuation;
import patch.diff.core.engine.factory.patcher.BasePatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * The update package download: a whole file, and a download resumed from the stored offset.
 */
@RunWith(RobolectricTestRunner.class)
public class SotaDownloadTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Ten thousand bytes, so a 6000/4000 split can stand for an installed package plus its diff,
     * and 4000 bytes can stand for a partial download.
     */
    private final byte[] apk = new byte[10_000];
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fills the package with varied bytes, so a wrong offset, a dropped chunk or a bad patch
        // changes the SHA-256. For example, index 9 gives 279, which the byte cast wraps to 23.
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
        server.start();
        app = RuntimeEnvironment.getApplication();
        // the work folder build() would resolve; build() itself would also start a real update check
        Field dir = SotaUpdateManager.class.getDeclaredField("dir");
        dir.setAccessible(true);
        // Points the singleton at the app's files folder, so each item's download and package
        // files resolve there without running `build()`.
        dir.set(SotaUpdateManager.getInstance(), new File(app.getFilesDir(), "sota").getAbsolutePath());
    }

    @After
    public void tearDown() throws Exception {
        // Shuts the server down after each test, so every test begins with its own empty queue of
        // responses.
        server.shutdown();
    }

    /**
     * Hex SHA-256 of the range `from` (inclusive) to `to` (exclusive). `sha256(apk, 6000, 10000)`
     * hashes the last 4000 bytes, the part a patch item serves as its diff.
     */
    private static String sha256(byte[] data, int from, int to) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The length passed is `to - from`, not `to`, because `MessageDigest.update` takes an
        // offset and a count.
        digest.update(data, from, to - from);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two lower-case hex digits per byte, so the 32-byte digest becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private SotaUpdateItemBean item(String pkg) throws Exception {
        SotaUpdateItemBean item = new SotaUpdateItemBean();
        item.pkgName = pkg;
        item.pkgVer = "2.0";
        item.appType = 0;
        // The declared size and the hash below both describe the whole package, which is what the
        // server returns in the full-download tests.
        item.fileSize = apk.length;
        // Each package name gets its own URL path, so recorded requests show which item was
        // fetched.
        item.fileUrl = server.url("/" + pkg + ".apk").toString();
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            hex.append(String.format("%02x", b));
        }
        item.fileSha256 = hex.toString();
        return item;
    }

    /** Runs one batch and waits for its end; returns the failure, or null when it finished. */
    private String download(SotaUpdateItemBean... items) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> failure = new AtomicReference<>();
        // Only the notifier is observed; the two boolean arguments stay the same in every test
        // that goes through this helper.
        new DownloadTaskImpl(app, false, false, notifier(done, failure)).startBatch(Arrays.asList(items));
        // The 20 s cap turns a batch that never reports its end into a failed assertion rather
        // than a hung test run.
        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        return failure.get();
    }

    /** Counts done down at the batch's end and keeps its failure. */
    private static SotaDownloadNotifier notifier(CountDownLatch done, AtomicReference<String> failure) {
        return new SotaDownloadNotifier() {
            @Override
            public void onStart() {
                done.countDown();
            }

            @Override
            public void onFailed(int code, @NonNull String msg) {
                failure.set(code + " " + msg);
                done.countDown();
            }

            @Override
            public void onFinish(@NonNull SotaUpdateItemBean i) {
            }

            @Override
            public void onError(@NonNull SotaUpdateItemBean i, int code, @NonNull String message) {
                failure.set(code + " " + message);
                done.countDown();
            }

            @Override
            public void onProgress(@NonNull SotaUpdateItemBean i, int percent) {
            }

            @Override
            public void onRetry(@NonNull SotaUpdateItemBean i, int retryCount) {
            }
        };
    }

    @Test
    public void downloadsAndVerifiesTheWholePackage() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        SotaUpdateItemBean item = item("com.example.full");

        assertEquals(null, download(item));

        RecordedRequest request = server.takeRequest();
        // A download with no stored progress still sends a Range header, starting from byte 0.
        assertEquals("bytes=0-", request.getHeader("Range"));
        assertTrue(item.isApkVerified());
        assertArrayEquals(apk, Files.readAllBytes(item.getApkFile().toPath()));
    }

    @Test
    public void aPackageNotDownloadedYetHasItsWholeSizeLeft() throws Exception {
        // With no partial file and no stored offset, the whole `fileSize` (10,000) is left.
        assertEquals(apk.length, item("com.example.new").getRemainingSize());
    }

    @Test
    public void aBatchGoesOnPastAPackageThatIsAlreadyDownloaded() throws Exception {
        SotaUpdateItemBean done = item("com.example.done");
        done.getApkFile().getParentFile().mkdirs();
        // Writes the correct package where the batch expects it. Only one response is queued, so
        // if the batch requested this item too, it would take the response meant for `next`.
        Files.write(done.getApkFile().toPath(), apk);
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        SotaUpdateItemBean next = item("com.example.next");

        assertEquals(null, download(done, next));

        assertTrue(next.isApkVerified());
    }

    @Test
    public void resumesFromTheStoredOffset() throws Exception {
        SotaUpdateItemBean item = item("com.example.resume");
        File partial = item.getDownloadFile();
        partial.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(partial)) {
            // The first 4000 bytes of the package stand for an interrupted download.
            out.write(apk, 0, 4000);
        }
        // The stored offset is keyed by the download file name. It must match the 4000 bytes
        // already on disk for the joined file to hash correctly.
        new SotaProgressStorage(app).putLong(item.getDownloadFileName(), 4000);
        // 206 with only bytes 4000 to 9999, the body a server returns for a ranged request.
        server.enqueue(new MockResponse().setResponseCode(206)
                .setBody(new Buffer().write(apk, 4000, apk.length - 4000)));

        assertEquals(null, download(item));

        assertEquals("bytes=4000-", server.takeRequest().getHeader("Range"));
        // Verified only if the 4000 kept bytes and the 6000 new ones join into the exact package.
        assertTrue(item.isApkVerified());
    }

    @Test
    public void aStoppedDownloadStopsThoughAnotherStartsBeforeItReadsOn() throws Exception {
        // The throttled body (1000 bytes every 200 ms) keeps `a.apk` reading for about two
        // seconds, so the stop and the second start both land mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(1000, 200, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        String dir = SotaUpdateManager.getInstance().getDir();
        List<String> ends = new CopyOnWriteArrayList<>();
        CountDownLatch reading = new CountDownLatch(1);
        SotaHttpRequestMgr.SotaHttpDownloadListener listener = new SotaHttpRequestMgr.SotaHttpDownloadListener() {
            @Override
            public void onProgress(String fileName, long progress) {
                // The first progress callback proves `a.apk` has begun reading its body.
                reading.countDown();
            }

            @Override
            public void onSuccess(String fileName) {
                ends.add(fileName + " done");
            }

            @Override
            public void onFailure(String fileName, int errCode, String errMsg) {
                ends.add(fileName + " " + errCode);
            }
        };
        SotaHttpRequestMgr.getInstance().downloadRange(server.url("/a.apk").toString(), 0, dir, "a.apk", listener);
        assertTrue(reading.await(20, TimeUnit.SECONDS));

        // `stopDownload` is static, and `b.apk` starts right after it. The test checks that this
        // new start does not cancel the stop still pending for `a.apk`.
        SotaHttpRequestMgr.stopDownload();
        SotaHttpRequestMgr.getInstance().downloadRange(server.url("/b.apk").toString(), 0, dir, "b.apk", listener);
        // Polls for up to 20 s (400 × 50 ms) until both downloads have reported an end.
        for (int i = 0; i < 400 && ends.size() < 2; i++) {
            Thread.sleep(50);
        }

        // `a.apk` must end in failure with code 5038, and `b.apk` must complete.
        assertTrue(ends.toString(), ends.contains("a.apk 5038") && ends.contains("b.apk done"));
    }

    @Test
    public void aDownloadStartedWhileARetryIsPendingIsNotFailedByThatRetry() throws Exception {
        // The first response drops the connection partway through the body, so the dropped item's
        // download fails mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        // Throttled, so the second item is still downloading when the pending retry runs.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(1000, 200, TimeUnit.MILLISECONDS));
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> failure = new AtomicReference<>();
        DownloadTaskImpl task = new DownloadTaskImpl(app, false, true, notifier(done, failure));
        task.startBatch(Arrays.asList(item("com.example.dropped")));
        // the dropped connection schedules a retry 3 s later
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(50);
        }

        task.startBatch(Arrays.asList(item("com.example.other")));
        // These two `takeRequest` calls block until both the dropped and the second download have
        // reached the server, before the clock is moved.
        server.takeRequest();
        server.takeRequest();
        // Advances the main looper's clock by 3 s and runs the retry that the dropped connection
        // scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue("download did not end", done.await(20, TimeUnit.SECONDS));
        // The second batch has to end with no failure reported, even though the earlier item's
        // retry ran while it was downloading.
        assertEquals(null, failure.get());
    }

    @Test
    public void aCorruptPackageFailsTheShaCheckAndIsDeleted() throws Exception {
        byte[] bad = apk.clone();
        // Flipping the lowest bit of byte 5 is enough to change the SHA-256, while the length
        // stays 10,000.
        bad[5] ^= 1;
        server.enqueue(new MockResponse().setBody(new Buffer().write(bad)));
        SotaUpdateItemBean item = item("com.example.bad");

        String failure = download(item);

        // The failure code is the message's first token, and the assertion shows the whole message
        // when it does not begin with 5033.
        assertTrue(failure, failure.startsWith("5033"));
        assertTrue(!item.getApkFile().exists());
    }

    /**
     * A patch item: the installed 1.0 package is the first 6000 bytes of the new package, the diff
     * the other 4000; the "append" diff algorithm glues them together.
     */
    private SotaUpdateItemBean patchItem(String pkg, String algorithm) throws Exception {
        File old = new File(app.getFilesDir(), pkg + "-installed.apk");
        try (FileOutputStream out = new FileOutputStream(old)) {
            // The first 6000 bytes serve as the installed 1.0 package's file.
            out.write(apk, 0, 6000);
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.versionName = "1.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        installed.applicationInfo.sourceDir = old.getAbsolutePath();
        // Registers the package with Robolectric's package manager, with `sourceDir` pointing at
        // that file. The item is checked against it before `refreshPatchStatus` runs.
        shadowOf(app.getPackageManager()).installPackage(installed);

        SotaUpdateItemBean item = item(pkg);
        // The old hash matches the installed file, and the patch hash and size match the 4000
        // bytes the server returns.
        item.oldFileSha256 = sha256(apk, 0, 6000);
        item.patchFileSha256 = sha256(apk, 6000, apk.length);
        item.patchFileSize = apk.length - 6000;
        // The diff has its own `.patch` URL, so the recorded request shows whether the patch or
        // the full package was fetched.
        item.patchFileUrl = server.url("/" + pkg + ".patch").toString();
        item.diffAlgorithm = algorithm;
        // as the update check does for items that come with a diff
        item.refreshPatchStatus(app);
        assertTrue(item.isPatch());
        return item;
    }

    @Test
    public void aPatchIsDownloadedAppliedToTheInstalledPackageAndVerified() throws Exception {
        // Registering under a name lets the item's `diffAlgorithm` select this patcher. Writing
        // old then diff rebuilds the exact 10,000 bytes.
        PromiseContinuation.register("append", new BasePatcher() {
            @Override
            public void patch(File oldFile, File patchFile, File newFile) throws java.io.IOException {
                try (FileOutputStream out = new FileOutputStream(newFile)) {
                    out.write(Files.readAllBytes(oldFile.toPath()));
                    out.write(Files.readAllBytes(patchFile.toPath()));
                }
            }
        });
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk, 6000, apk.length - 6000)));
        SotaUpdateItemBean item = patchItem("com.example.patched", "append");

        assertEquals(null, download(item));

        assertTrue(server.takeRequest().getPath().endsWith(".patch"));
        assertTrue(item.isApkVerified());
        assertArrayEquals(apk, Files.readAllBytes(item.getApkFile().toPath()));
        // After the patch is applied, only the built package is left and the downloaded diff is
        // gone.
        assertTrue("the diff is deleted once applied", !item.getDownloadFile().exists());
    }

    @Test
    public void aPatchThatBuildsAWrongPackageFailsAndTheItemFallsBackToTheFullPackage() throws Exception {
        PromiseContinuation.register("broken", new BasePatcher() {
            @Override
            public void patch(File oldFile, File patchFile, File newFile) throws java.io.IOException {
                // Writes just the 6000 old bytes, so the built package fails its SHA-256 check.
                Files.write(newFile.toPath(), Files.readAllBytes(oldFile.toPath()));
            }
        });
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk, 6000, apk.length - 6000)));
        SotaUpdateItemBean item = patchItem("com.example.badpatch", "broken");

        String failure = download(item);

        // The patch attempt fails with 5037.
        assertTrue(failure, failure.startsWith("5037"));
        assertTrue(!item.isPatch());
        // The item drops its patch state, and its current URL becomes the full package's URL for
        // the next attempt.
        assertEquals(item.fileUrl, item.getCurrentUrl());
    }
}
