/*
 * Tests DownloadHelper alone against a local MockWebServer. Each test queues a body, describes the
 * file with a DownloadInfo and starts or resumes the helper, then waits on a latch that the
 * listener releases when the task ends. The Retrofit DownloadApi is built with the RxJava2 call
 * adapter and travels inside each DownloadInfo, so the helper fetches from this server. Results
 * arrive on another thread, hence the latch and the volatile fields. The free-space case is
 * reported at once, so that test reads the error without waiting.
 */
package com.tencent.taes.cloudres.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.taes.cloudres.download.api.DownloadApi;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    // SHA-256 of "hello"
    private static final String HELLO_SHA = "2cf24dba5fb0a30e26e83b2ac5b9e29e1b161e5c1fa7425e73043362938b9824";

    private MockWebServer server;
    private DownloadApi api;
    private File dir;

    @Before
    public void setUp() throws Exception {
        ApplicationHelper.setContext(RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        // 1000 free blocks let the space check pass; the low-space test registers zero for the
        // same folder.
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000);
        server = new MockWebServer();
        server.start();
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(DownloadApi.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Content length 5 matches both queued bodies, "hello" and "hellx"; the local path sits in a
     * cfg subfolder of the files folder.
     */
    private DownloadInfo info(String name, String sha) {
        DownloadInfo info = new DownloadInfo();
        info.setId(name);
        info.setName(name);
        info.setUrl(server.url("/" + name).toString());
        info.setSha256(sha);
        info.setContentLength(5);
        info.setLocalPath(dir.getAbsolutePath() + "/cfg/" + name);
        info.setService(api);
        return info;
    }

    /**
     * Any ending callback (complete, error, pause, delete) releases the latch once; complete and
     * errorCode record which one it was.
     */
    private static class Result implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean complete;
        volatile int errorCode;

        public void start(DownloadInfo i) { }
        public void wait(DownloadInfo i) { }
        public void progress(long s, long r, boolean c, DownloadInfo i, long l) { }
        public void pause(DownloadInfo i) { done.countDown(); }
        public void delete(DownloadInfo i) { done.countDown(); }
        public void complete(DownloadInfo i) { complete = true; done.countDown(); }
        public void error(DownloadInfo i, String m, int code) { errorCode = code; done.countDown(); }
    }

    @Test
    public void fileIsFetchedCheckedAndMovedToItsPlace() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        DownloadHelper helper = new DownloadHelper();
        Result result = new Result();
        helper.registerListener(result);
        DownloadInfo info = info("a.json", HELLO_SHA);
        helper.start(Collections.singletonList(info));

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertTrue(result.complete);
        assertEquals("hello", FileUtils.readFileString(info.getLocalPath()));
        // A fresh download asks for the range from byte 0 onward, the same header form that lets a
        // partial file be continued.
        assertEquals("bytes=0-", server.takeRequest().getHeader("RANGE"));
    }

    @Test
    public void wrongChecksumFailsAndLeavesNoFile() throws Exception {
        // Same length as "hello", so only the checksum tells the two apart.
        server.enqueue(new MockResponse().setBody("hellx"));
        DownloadHelper helper = new DownloadHelper();
        Result result = new Result();
        helper.registerListener(result);
        DownloadInfo info = info("b.json", HELLO_SHA);
        helper.start(Collections.singletonList(info));

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadManager.ERROR_CHECKSUM, result.errorCode);
        // Neither the final file nor the partial downloading file may remain after a checksum
        // failure.
        assertFalse(new File(info.getLocalPath()).exists());
        assertFalse(new File(info.getDownloadingPath()).exists());
    }

    @Test
    public void resumingATaskThatIsNotRunningStartsIt() throws Exception {
        server.enqueue(new MockResponse().setBody("hello"));
        DownloadHelper helper = new DownloadHelper();
        Result result = new Result();
        helper.registerListener(result);
        DownloadInfo info = info("d.json", HELLO_SHA);
        // The task was never started, so resume has to start it rather than do nothing.
        helper.resume(info);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertTrue(result.complete);
    }

    @Test
    public void tooLittleSpaceStartsNothing() {
        // Zero free and zero available blocks.
        ShadowStatFs.registerStats(dir, 1000, 0, 0);
        DownloadHelper helper = new DownloadHelper();
        Result result = new Result();
        helper.registerListener(result);
        helper.start(Collections.singletonList(info("c.json", HELLO_SHA)));

        // The error arrives synchronously from start, and no request ever reaches the server.
        assertEquals(10002, result.errorCode);
        assertEquals(0, server.getRequestCount());
    }
}
