/*
 * Exercises the downloader singleton against a local MockWebServer. Each case queues one response
 * body, resets the singleton through reflection, starts it on its own HandlerThread, and waits on
 * a latch that the "tts" callback counts down at the first finish or error event. One case checks
 * that a SHA-256-verified download lands byte for byte at the target path. The other checks that a
 * body not matching a 32-digit checksum ends in an error.
 */
package com.tencent.wecar.dataota.tai.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.HandlerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The data OTA downloader fetches a data file, checks it against its checksum and reports the end.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Serves the queued responses in order, whatever path the downloader asks for. It is shut down
     * after each case.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The looper thread the downloader is bound to. It is started only in startDownloader, so a
     * case must call that before using the downloader.
     */
    private final HandlerThread thread = new HandlerThread("downloader");
    /**
     * Counted down by the first finish or error event; any later events leave it at zero.
     */
    private final CountDownLatch end = new CountDownLatch(1);
    /**
     * The event code recorded by the callback when it counts down the latch, read after the wait.
     */
    private final AtomicInteger last = new AtomicInteger();

    @After
    public void tearDown() throws Exception {
        // quitSafely lets messages that are already due run before the thread's looper stops.
        thread.quitSafely();
        server.shutdown();
    }

    /** A new downloader, as when the process starts, whose "tts" downloads count down {@link #end}. */
    private FileDownloader startDownloader(Application app) throws Exception {
        java.lang.reflect.Field instance = FileDownloader.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing mInstance makes initInstance below build a fresh downloader bound to this
        // case's thread, instead of keeping one bound to an earlier case's stopped thread.
        instance.set(null, null);
        thread.start();
        FileDownloader.initInstance(app, thread.getLooper());
        FileDownloader downloader = FileDownloader.getInstance();
        // The callback is registered under the same tag that addDownload is given, and it reacts
        // only to the two terminal events.
        downloader.addCallback("tts", (download, what, extra) -> {
            if (what == FileDownloader.EVENT_FINISH || what == FileDownloader.EVENT_ERROR) {
                last.set(what);
                end.countDown();
            }
        });
        return downloader;
    }

    @Test
    public void downloadsAndChecksADataFile() throws Exception {
        byte[] data = new byte[5000];
        // The values i*7 wrap modulo 256 when cast to byte, giving a body that is not constant.
        // For example, i = 40 gives 280, which is stored as 24.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        StringBuilder sha = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            // %02x renders each digest byte as two lowercase hex digits, so the 32-byte digest
            // becomes the 64-character hex string passed as the checksum.
            sha.append(String.format("%02x", b));
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        // The server must be started before url() is called below.
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        FileDownloader downloader = startDownloader(app);
        File target = new File(app.getFilesDir(), "ota/data.bin");

        // a checksum that is no md5/sha1/sha256 hex is refused
        assertNull(downloader.addDownload(server.url("/d").toString(), data.length, "xyz", target.getPath(), "tts", ""));

        String id = downloader.addDownload(server.url("/data.bin").toString(), data.length, sha.toString(),
                target.getPath(), "tts", "");
        // A non-null id means the entry was accepted. The checksum here is a well-formed SHA-256
        // hex string, unlike the refused "xyz".
        assertNotNull(id);
        downloader.startDownload(id);

        // The download runs on the downloader's thread and over the network, so the 20 s limit
        // bounds a hang rather than a normal run.
        assertTrue("download did not end", end.await(20, TimeUnit.SECONDS));
        assertEquals(FileDownloader.EVENT_FINISH, last.get());
        // The file at the target path must hold exactly the served bytes.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void reportsAnErrorWhenTheFileDoesNotMatchItsChecksum() throws Exception {
        byte[] data = new byte[5000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(data)));
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        FileDownloader downloader = startDownloader(app);
        // The 32-digit checksum has the length of an md5 hex string, so it passes the format check
        // that refused "xyz". The mismatch therefore surfaces only after the download, as
        // EVENT_ERROR.
        String id = downloader.addDownload(server.url("/data.bin").toString(), data.length,
                "0123456789abcdef0123456789abcdef", new File(app.getFilesDir(), "ota/data.bin").getPath(), "tts", "");
        downloader.startDownload(id);

        assertTrue("download did not end", end.await(20, TimeUnit.SECONDS));
        assertEquals(FileDownloader.EVENT_ERROR, last.get());
    }
}
