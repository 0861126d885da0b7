/*
 * Drives the certificate update manager against a local mock server and inspects its handler,
 * retry counter and stored version directly. setUp points the manager's check URL at the server,
 * and each test sets a dispatcher that answers the check and the download. Each test then posts
 * the manager's check task and waits through drain for the handler to finish. The handler's looper
 * is a paused Robolectric looper, so scheduled retries stay queued until a test advances its
 * clock, and their due time can be read from the shadow. tearDown drains, removes the pending
 * check and restores the default URL, since the manager is one shared instance.
 */
package com.tencent.taes.okhttp.cacert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import com.tencent.taes.util.ContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * The certificates update: the worker that the HTTP clients' TLS setup starts asks for the newest
 * certificate set, downloads and unpacks it, and the clients then trust it; a failed check is
 * tried again later, each time after a longer wait.
 */
@RunWith(RobolectricTestRunner.class)
public class CAUpdateManagerTest {

    /** A self-signed test certificate (CN=CA update test). */
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBiDCCAS+gAwIBAgIUPIIs1wG26rSFX+VWVO50PYVO7ccwCgYIKoZIzj0EAwIw\n"
            + "GTEXMBUGA1UEAwwOQ0EgdXBkYXRlIHRlc3QwIBcNMjYxMjE0MTAyMzM0WhgPMjEy\n"
            + "NjExMjAxMDIzMzRaMBkxFzAVBgNVBAMMDkNBIHVwZGF0ZSB0ZXN0MFkwEwYHKoZI\n"
            + "zj0CAQYIKoZIzj0DAQcDQgAEERQBlgDkQReQwyoA7m+oBnRfFFWpq//kuGuxUmWy\n"
            + "zcXPU3df72qqalmkZReGyaYKDkYhY4QDkwa9GdhGVio/kaNTMFEwHQYDVR0OBBYE\n"
            + "FPQPpxQgzlP9rW9rqXoj52Rb2EfCMB8GA1UdIwQYMBaAFPQPpxQgzlP9rW9rqXoj\n"
            + "52Rb2EfCMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgDSv2EZAD\n"
            + "XZYA5+1liicHFiZqnR5hDbVDrWI9ifgfQs4CIHD9ncD72I+OmRpPtBWBgusoEUaE\n"
            + "OiF8yvZBZDAkQUrz\n"
            + "-----END CERTIFICATE-----\n";

    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        server.start();
        // The two %s take the local version and a time; the check's path therefore starts with
        // /cacerts? while the download's starts with /cacerts.zip, which is how the dispatchers
        // tell them apart.
        CAUpdateManager.setCaUrl(server.url("/cacerts").toString() + "?local_version=%s&time=%s");
    }

    @After
    public void tearDown() throws Exception {
        // The manager is shared across tests, so its queued work is run out and its pending check
        // removed before the next test starts.
        CAUpdateManager manager = CAUpdateManager.getInstance();
        drain(manager);
        manager.mHandler.removeCallbacks(manager.mRequestCA);
        CAUpdateManager.setCaUrl(CAUpdateManager.CA_URL);
        server.shutdown();
    }

    /** Waits until the worker has run everything that is due now. */
    private static void drain(CAUpdateManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The handler runs its queue in order, so this task runs only after the tasks already due;
        // a retry scheduled for later is not waited for.
        manager.mHandler.post(done::countDown);
        // Ten seconds covers a check with its download; a timed-out await fails the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Packs one entry of the given name and text into an in-memory zip.
     */
    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void theClientsTlsSetupStartsTheUpdateAndThenTrustsTheNewCertificates() throws Exception {
        // nanoTime makes the version differ from any stored by an earlier test, so a matching
        // stored version after the check can only come from this run.
        String version = "v" + System.nanoTime();
        byte[] pack = zip("cacerts.pem", "Test CA\n=======\n" + PEM);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The download URL the check answer names; every other path gets the check answer,
                // which gives the pack's size and SHA-1 for the manager to check the download
                // against.
                if (request.getPath().startsWith("/cacerts.zip")) {
                    return new MockResponse().setBody(new Buffer().write(pack));
                }
                return new MockResponse().setBody("{\"version\":\"" + version + "\",\"url\":\""
                        + server.url("/cacerts.zip") + "\",\"size\":" + pack.length
                        + ",\"sha1\":\"" + ByteString.of(pack).sha1().hex() + "\"}");
            }
        });

        // the flow network's client builder takes its TLS setup from the manager, which starts the worker
        new TaaHttpClient.Builder();
        CAUpdateManager manager = CAUpdateManager.getInstance();
        // a worker that an earlier test of this sandbox started checks again, as its timer would
        manager.mHandler.post(manager.mRequestCA);
        drain(manager);

        // Waits at most a second for the recorded check; null means no request was made.
        RecordedRequest check = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue("no check reached the server", check != null);
        assertTrue(check.getPath(), check.getPath().startsWith("/cacerts?local_version="));
        // The new version is stored once the download has been taken.
        assertEquals(version, CAUpdateManager.mSP.getString(CAUpdateManager.KEY_VERSION, ""));
        boolean trusted = false;
        // Scans every accepted issuer for the test certificate's subject.
        for (X509Certificate issuer : manager.getTrustManager().getAcceptedIssuers()) {
            trusted |= issuer.getSubjectX500Principal().getName().equals("CN=CA update test");
        }
        assertTrue("the downloaded certificate is not trusted", trusted);
        // the next check waits for the regular interval
        assertEquals(SystemClock.uptimeMillis() + CAUpdateManager.CHECK_CA_INTERVAL,
                shadowOf(manager.mHandler.getLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void aDownloadWhoseHashIsNotTheOneTheCheckNamedIsNotTrusted() throws Exception {
        String version = "v" + System.nanoTime();
        byte[] pack = zip("cacerts.pem", "Test CA\n=======\n" + PEM);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/cacerts.zip")) {
                    return new MockResponse().setBody(new Buffer().write(pack));
                }
                return new MockResponse().setBody("{\"version\":\"" + version + "\",\"url\":\""
                        + server.url("/cacerts.zip") + "\",\"size\":" + pack.length
                        + ",\"sha1\":\"" + ByteString.encodeUtf8("another pack").sha1().hex() + "\"}");
            }
        });
        CAUpdateManager manager = CAUpdateManager.getInstance();
        manager.mHandler.post(manager.mRequestCA);
        drain(manager);

        // The rejected download's version is not stored, and its certificate is not among the
        // accepted issuers.
        assertNotEquals(version, CAUpdateManager.mSP.getString(CAUpdateManager.KEY_VERSION, ""));
        for (X509Certificate issuer : manager.getTrustManager().getAcceptedIssuers()) {
            assertNotEquals("CN=CA update test", issuer.getSubjectX500Principal().getName());
        }
    }

    @Test
    public void aFailedCheckIsTriedAgainLaterEachTimeAfterALongerWait() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request fails, the check and the download alike.
                return new MockResponse().setResponseCode(500);
            }
        });
        CAUpdateManager manager = CAUpdateManager.getInstance();
        // Lets any check left from earlier run out, then drops its scheduled retry so the counts
        // below start from a known state.
        drain(manager);
        manager.mHandler.removeCallbacks(manager.mRequestCA);
        int retries = manager.mRetryCount;
        int requests = server.getRequestCount();

        // One check by hand; it fails, raises mRetryCount by one and schedules the next try.
        manager.mHandler.post(manager.mRequestCA);
        drain(manager);

        assertTrue(server.getRequestCount() > requests);
        assertEquals(retries + 1, manager.mRetryCount);
        long wait = shadowOf(manager.mHandler.getLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        // The wait doubles per retry from 1000 ms with the shift capped at 10; for example, 0
        // earlier retries give 1000 << 1 = 2000 ms, and the ceiling is 1000 << 10 = 1,024,000 ms.
        assertEquals(1000L << Math.min(retries + 1, 10), wait);

        // when the wait is over the check runs again (the request and its three retries) and fails
        // again: the next wait is longer
        requests = server.getRequestCount();
        // Advancing the looper's clock by the wait runs the scheduled check.
        shadowOf(manager.mHandler.getLooper()).idleFor(wait, TimeUnit.MILLISECONDS);
        assertEquals(requests + 4, server.getRequestCount());
        assertEquals(retries + 2, manager.mRetryCount);
        long next = shadowOf(manager.mHandler.getLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        // Double the last wait, e.g. 2000 then 4000 ms, unless it is already at the 1,024,000 ms
        // ceiling.
        assertEquals(Math.min(2 * wait, 1000L << 10), next);
    }
}
