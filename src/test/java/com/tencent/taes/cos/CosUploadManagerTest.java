/*
 * Checks how CosUploadManager handles its temporary keys around an upload that fails. setServerUrl
 * sends the key request to a local MockWebServer, and the upload helper blocks on queues until the
 * listener reports an error and completion. Two uploads in a row must produce two key requests.
 * tearDown restores CosServer.URL because the manager is a singleton shared with other tests.
 */
package com.tencent.taes.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.taes.cloudres.tools.ApplicationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CosUploadManagerTest {
    /**
     * A key answer with status 0 and errCode 0 carrying temporary key, secret, token, region,
     * bucket and root folder; it is served once for each key request.
     */
    private static final String KEYS = "{\"status\":0,\"data\":{\"errCode\":0,\"cosInfo\":{\"tempAssessKey\":\"ak\","
            + "\"tempSecretKey\":\"sk\",\"tempToken\":\"tk\",\"reginName\":\"ap-test\",\"bucketName\":\"logs\",\"rootDir\":\"root\"}}}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CosUploadManager.getInstance().setServerUrl(CosServer.URL);
        server.shutdown();
    }

    /**
     * Returns the first error (or null if none arrives within 5 s) and fails the test if
     * onCompleted is not heard within another 5 s; the error queue holds two, so a second error
     * can still be added without overflow.
     */
    private static Throwable upload(File file) throws InterruptedException {
        BlockingQueue<Throwable> errors = new ArrayBlockingQueue<>(2);
        BlockingQueue<Boolean> completed = new ArrayBlockingQueue<>(1);
        CosUploadManager.getInstance().upload(RuntimeEnvironment.getApplication(), file, new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(Throwable error) {
                errors.add(error);
            }

            @Override
            public void onSuccess(File uploadedFile) {
            }

            @Override
            public void onCompleted() {
                completed.add(true);
            }
        });
        Throwable error = errors.poll(5, TimeUnit.SECONDS);
        assertNotNull("no answer", completed.poll(5, TimeUnit.SECONDS));
        return error;
    }

    /**
     * An upload first fetches the keys for this app from the key service; the storage stand-in
     * refuses the file, so the listener hears the error and the end, and the keys are dropped: the
     * next upload asks for new ones.
     */
    @Test
    public void uploadFetchesKeysAndAFailureDropsThem() throws Exception {
        server.enqueue(new MockResponse().setBody(KEYS));
        // Two answers are queued because each upload asks for keys anew.
        server.enqueue(new MockResponse().setBody(KEYS));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        File file = new File(app.getCacheDir(), "report.txt");
        // createNewFile is false when the file is left from an earlier run; the second check keeps
        // the assertion true then.
        assertTrue(file.createNewFile() || file.exists());
        CosUploadManager manager = CosUploadManager.getInstance();
        manager.setServerUrl(server.url("/").toString());
        manager.init("wecar-1", "ch-1", "flow", "task-1");

        assertNotNull(upload(file));
        RecordedRequest keys = server.takeRequest(5, TimeUnit.SECONDS);
        // The key request carries the first and third init arguments as wecarId and appName.
        assertEquals("/TCloudPassInfoSvc/cos/wecarLogUploadCosInfo", keys.getPath());
        String body = keys.getBody().readUtf8();
        assertTrue(body, body.contains("\"wecarId\":\"wecar-1\"") && body.contains("\"appName\":\"flow\""));

        assertNotNull(upload(file));
        // Exactly two requests means the first upload's keys were not reused by the second.
        assertEquals(2, server.getRequestCount());
    }
}
