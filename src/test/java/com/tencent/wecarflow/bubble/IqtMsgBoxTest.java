/*
 * Drives the activity-message box in the started app, using a local content server to record the
 * status report and an EventBus subscriber to record what reaches the screen. Each test registers
 * the subscriber in setUp, then clears the box's history and queues messages; it advances the main
 * looper in two steps to see the delivery window close. tearDown unregisters, clears the singleton
 * box and closes the server, so that no message or subscriber carries over into the next test.
 */
package com.tencent.wecarflow.bubble;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.wecarflow.FlowApplication;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Activity messages (pushed bubbles) as the push listener hands them to the message box, in the started app. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class IqtMsgBoxTest {

    /**
     * Local HTTP server standing in for the backend; the box's "not shown" report goes to it.
     */
    private ContentServer server;
    /**
     * Push ids of the messages posted on EventBus, in the order they arrived.
     */
    private final List<String> delivered = new ArrayList<>();

    /**
     * EventBus calls this for each IqtMessage that the box posts once its window has passed.
     */
    @Subscribe
    public void onIqtMessage(IqtMessage message) {
        delivered.add(message.getPushId());
    }

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // The box is a singleton, so its queue must be emptied here or messages would leak into
        // the next test.
        IqtMsgBox.getInstance().clear();
        server.close();
    }

    /**
     * Builds a message of type 1 with the given activity and message ids; a null msgId gives the
     * message without ids.
     */
    private static IqtMessage message(String activityId, String msgId) {
        IqtMessage message = new IqtMessage();
        message.setMessageType(1);
        message.setActivityId(activityId);
        message.setMsgId(msgId);
        return message;
    }

    /**
     * Messages that arrive together wait out the box's window: the newest is delivered to the
     * screen, the earlier one is reported to the server as not shown, a repeat and a message
     * without ids are dropped.
     */
    @Test
    public void newestOfAWindowIsDeliveredTheOthersReportedNotShown() throws Exception {
        // One queued response serves the single report request the box is expected to send.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
        IqtMsgBox box = IqtMsgBox.getInstance();
        // Clears earlier message history so that m1 is not already treated as a repeat.
        box.clearMsgHistory();

        box.addIqtMsg(message("act1", "m1"));
        box.addIqtMsg(message("act1", "m2"));
        // The repeat of m1 and the message with a null msgId are both expected to be dropped, not
        // delivered or reported.
        box.addIqtMsg(message("act1", "m1"));
        box.addIqtMsg(message("act1", null));
        // After 2 seconds nothing is delivered, so the window is longer than 2 s; the next 2
        // seconds end it, so it is at most 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(delivered.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The push id joins the activity and message ids, so act1 and m2 give "act1_m2".
        assertEquals(List.of("act1_m2"), delivered);
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(report.getPath(), report.getPath().endsWith("/reportactivitymsgstatus"));
        String body = report.getBody().readUtf8();
        // The earlier message m1 is reported with status 3, the value the test expects for not
        // shown.
        assertTrue(body, body.contains("\"msg_id\":\"m1\"") && body.contains("\"status\":3"));
        // Exactly one request: the dropped repeat and the message without ids make no report.
        assertEquals(1, server.getRequestCount());
    }
}
