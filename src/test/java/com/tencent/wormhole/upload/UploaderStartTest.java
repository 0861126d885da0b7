/*
 * Runs the log reporter's whole start-up flow under Robolectric and redirects the log library's
 * gateway traffic to a local MockWebServer. The test sends the boot broadcast and fires the
 * scheduled alarm twice. After each firing it drains the main looper and the reporter's looper. It
 * then searches the recorded requests for the storage-key call and checks the car id in its body.
 */
package com.tencent.wormhole.upload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.taeslog.TaesLog;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The log reporter in the app's process, a registered car: the boot broadcast sets the check's alarm; the first
 * check finds no system info and asks for it, the capture answers, and the next check uploads the logs with the
 * car's id (the upload first asks the gateway, here on this machine, for its storage keys).
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = FlowApplication.class)
public class UploaderStartTest {

    /**
     * Receives every request the redirected client sends; it is started inside the test and shut
     * down in tearDown.
     */
    private final MockWebServer gateway = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The client set through TaesLog's static setter would otherwise keep redirecting traffic
        // in later tests in the same JVM.
        TaesLog.setOkHttpClient(null);
        gateway.shutdown();
    }

    @Test
    public void checkAfterTheCaptureUploadsTheLogsWithTheCarsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the log library's gateway is sent to the local server instead
        gateway.start();
        HttpUrl target = gateway.url("/");
        TaesLog.setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            // Keeps the path and query but swaps the scheme, host and port, so an https call to
            // the gateway's host reaches the local server over plain http.
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host(target.host()).port(target.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        OwnServices.laterRun(app);

        // setPackage makes the broadcast go only to this app's receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Delivers the boot broadcast, so its alarm is scheduled before check() looks for one.
        shadowOf(Looper.getMainLooper()).idle();
        check(app);
        // The second firing is needed because only the check after the capture has answered
        // uploads.
        check(app);
        RecordedRequest keys;
        // Skips the reporter's other requests, waiting up to 10 seconds for each; a timeout gives
        // null, which ends the loop and fails the assertion below.
        do {
            keys = gateway.takeRequest(10, TimeUnit.SECONDS);
        } while (keys != null && !keys.getPath().endsWith("/TCloudPassInfoSvc/cos/wecarLogUploadCosInfo"));
        assertNotNull("the logs' upload asks for its keys", keys);
        // readUtf8 consumes the body buffer, so the body is read only once.
        String body = keys.getBody().readUtf8();
        // The body is the failure message, so a missing id shows what was actually sent.
        assertTrue(body, body.contains("\"wecarId\":\"car7\""));
    }

    /** The check's alarm fires: its broadcast, the check on the reporter's thread, what it asks of the process. */
    private static void check(Application app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the earliest pending alarm, as if its time had come.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The reporter's thread is found by its name; idling a background looper makes this call
        // wait until the work posted there has run, and nothing is idled if the thread doesn't
        // exist.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && "log-reporter".equals(thread.getName())) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        // Delivers anything the reporter thread posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
