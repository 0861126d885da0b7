/*
 * Drives CloudCmdManager's polling against a MockWebServer. The Retrofit client is swapped for one
 * that rewrites every request to the local server. RxJava's computation scheduler becomes a
 * TestScheduler, so the poll interval passes only when the test advances the clock. The client
 * info supplies the wecarId and channel expected in the request body. After init, virtual time is
 * moved on one pull interval at a time until a request arrives, and then the main looper is idled
 * until the CMD_TEST listener holds the task. tearDown stops the task manager and resets the
 * client, the RxJava hooks and the server.
 */
package com.tencent.taes.cloud.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.cloudtask.CloudTaskManager;
import com.tencent.taes.cloudres.cloudtask.Task;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.tools.ApplicationHelper;
import com.tencent.taes.cloudres.tools.ClientInfoCollector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CloudCmdManagerTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Everything reset here is static or shared, so it would otherwise reach later tests.
        CloudTaskManager.INSTANCE.stop();
        CloudResRetrofitHelper.setOkHttpClient(null);
        RxJavaPlugins.reset();
        server.shutdown();
    }

    /**
     * init starts the cloud task poll for the client the cloud resources know; one interval later
     * the task list is fetched and each task reaches the listeners of its command.
     */
    @Test
    public void polledTasksReachTheirCommandListeners() throws Exception {
        // One queued task list with a single task for CMD_TEST, subCmd ping and an empty task
        // JSON.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":{\"errCode\":0,\"taskList\":["
                + "{\"taskId\":\"t1\",\"cmdInfo\":{\"cmd\":\"CMD_TEST\",\"subCmd\":\"ping\"},\"taskJson\":\"{}\"}]}}"));
        server.start();
        HttpUrl target = server.url("/");
        // the component's gateway is sent to the local server instead
        CloudResRetrofitHelper.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Only the scheme, host and port change; the path and query of each request are kept.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        TestScheduler clock = new TestScheduler();
        // Every request for the computation scheduler gets the same TestScheduler, so interval
        // timers fire only through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHelper.setContext(app);
        ClientInfoCollector.setWecarId("wecar-9");
        ClientInfoCollector.setChannel("ch-3");
        List<Task> received = new ArrayList<>();
        // The listener adds each delivered task straight into the list.
        CloudCmdManager.getInstance().registerCmdListener("CMD_TEST", received::add);

        CloudCmdManager.getInstance().init(app, null, null);
        // the poll subscribes on a worker thread: move the clock on by an interval until it has asked
        RecordedRequest request = null;
        // Up to 50 rounds, each moving virtual time by one pull interval in seconds and then
        // waiting 100 ms for a request. If none ever arrives, request stays null and getPath below
        // throws.
        for (int i = 0; i < 50 && request == null; i++) {
            clock.advanceTimeBy(CloudResManager.getInstance().getCloudTaskPullInterval(), TimeUnit.SECONDS);
            request = server.takeRequest(100, TimeUnit.MILLISECONDS);
        }
        // Waits at most 500 × 20 ms = 10 s, idling the main looper each turn so work posted there
        // runs.
        for (int i = 0; i < 500 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("/cloudtask/getTaskList", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"wecarId\":\"wecar-9\"") && body.contains("\"channel\":\"ch-3\""));
        // Exactly one task is delivered; a duplicate delivery of t1 fails here.
        assertEquals(1, received.size());
        assertEquals("ping", received.get(0).getCmdInfo().getSubCmd());
    }
}
