/*
 * Drives FlowContentService through its Messenger the way a content SDK client would, sending
 * message codes with a Bundle and collecting replies on a client Messenger. Code 4710 is an item
 * click, 4708 an entry click and 4005 a song search, which is answered with code 4406. Clicks are
 * checked by the activity the service starts and by the reply's result field; the search runs
 * against a local content server with one good response and then a 500. Every send idles the main
 * looper so the service's handler and the reply handler both run before the asserts.
 */
package com.tencent.wecarflow.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class FlowContentServiceTest {

    private Application app;
    private Messenger service;
    /**
     * Replies are copied as they arrive, so the tests can read them after the handler returns.
     */
    private final List<Message> replies = new ArrayList<>();
    /**
     * The handler runs on the main looper, so replies are only seen after that looper is idled.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy is needed because the looper recycles the message once handleMessage
            // returns.
            replies.add(Message.obtain(msg));
        }
    });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(app);
        // The service is created and bound in the same call, and its binder is wrapped in a
        // Messenger to send to it.
        IBinder binder = Robolectric.setupService(FlowContentService.class).onBind(new Intent());
        service = new Messenger(binder);
    }

    /**
     * Sets replyTo so the service can answer, then idles the main looper so the request and its
     * reply are handled before this returns.
     */
    private void send(int what, Bundle data) throws RemoteException {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = client;
        service.send(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A content SDK client that clicks a band item in the foreground gets the app's content page
     * opened for that item and a good result back.
     */
    @Test
    public void clickedBandItemOpensItsPageAndReportsSuccess() throws Exception {
        Bundle data = new Bundle();
        data.putString("content_json", "{\"id\":\"album1\",\"type\":\"radio\",\"title\":\"Talk\"}");
        data.putBoolean("content_area_foreground", true);
        data.putBoolean("auto_play_by_sdk", true);
        // The foreground flag makes the click open the app's page; auto_play_by_sdk is expected on
        // the started intent as well.
        send(4710, data);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.tencent.wecarflow.MainActivity", started.getComponent().getClassName());
        assertEquals("ContentSdk", started.getStringExtra("from"));
        assertEquals("album1", started.getStringExtra("album_id"));
        assertEquals("radio", started.getStringExtra("media_type"));
        assertTrue(started.getBooleanExtra("auto_play_by_sdk", false));
        assertEquals(1, replies.size());
        // Exactly one reply, with result 0 for success.
        assertEquals(0, replies.get(0).getData().getInt("result"));
    }

    /** In the background an item is played through quick play; one without an id fails with -1. */
    @Test
    public void backgroundItemWithoutIdFails() throws Exception {
        Bundle data = new Bundle();
        data.putString("content_json", "{\"type\":\"music_song_list\"}");
        // No foreground flag, so this takes the background path; the content has a type but no id.
        send(4710, data);

        // In the background no activity is started, even on failure.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, replies.size());
        // The missing id gives result -1 in the single reply.
        assertEquals(-1, replies.get(0).getData().getInt("result"));
    }

    /** A click sent without a reply messenger is still served. */
    @Test
    public void clickWithoutReplyMessengerIsServed() throws Exception {
        Bundle data = new Bundle();
        data.putString("content_json", "{\"id\":\"album1\",\"type\":\"radio\"}");
        data.putBoolean("content_area_foreground", true);
        Message msg = Message.obtain(null, 4710);
        msg.setData(data);
        // Sent with no replyTo, so the service must still start the page without a messenger to
        // answer.
        service.send(msg);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    /** An entry click opens the page the entry names; an item without type is dropped. */
    @Test
    public void entryClickOpensItsChannelAndBadItemsAreDropped() throws Exception {
        Bundle entry = new Bundle();
        entry.putString("entry_info_id", "qflow_page_104");
        // The entry id names a page; for "qflow_page_104" the started intent carries type
        // "channel_book".
        send(4708, entry);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("channel_book", started.getStringExtra("type"));

        Bundle bad = new Bundle();
        bad.putString("content_json", "{\"id\":\"album1\"}");
        // An item without a type gets neither an activity nor a reply.
        send(4710, bad);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Zero replies also shows that the entry click before it sent no reply.
        assertEquals(0, replies.size());
    }

    /** A song search (4005) answers a file of the served songs and their count; a server error -1. */
    @Test
    public void songSearchAnswersTheServedSongsAndAServerErrorMinusOne() throws Exception {
        // MMKV and the other library's context holder are both set up first, because the search
        // path needs them.
        MMKV.initialize(app);
        com.tencent.taes.util.ContextHolder.setContext(app);
        Bundle search = new Bundle();
        search.putString("song_name", "One");
        search.putInt("num", 3);
        try (ContentServer server = new ContentServer()) {
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":["
                    + "{\"song_id\":\"s1\",\"song_name\":\"One\"},{\"song_id\":\"s2\",\"song_name\":\"Two\"},"
                    + "{\"song_id\":\"s3\",\"song_name\":\"Three\"}]}}"));
            // The second search gets a server error, so the two replies cover success and failure
            // in order.
            server.enqueue(new MockResponse().setResponseCode(500));
            for (int i = 1; i <= 2; i++) {
                send(4005, search);
                // The search answers from another thread, so the test waits in 10 ms steps, up to
                // 500 times (about 5 s), idling the looper until reply i arrives.
                for (int wait = 0; wait < 500 && replies.size() < i; wait++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }

        Bundle found = replies.get(0).getData();
        assertEquals(4406, replies.get(0).what);
        assertEquals(3, found.getInt("num"));
        // The result is a file path; the song JSON is read from that file, not from the Bundle.
        String json = FileUtils2.readFile(found.getString("result"));
        assertTrue(json, json.contains("\"s1\"") && json.contains("\"Two\"") && json.contains("\"Three\""));
        // On a server error, num is -1 and result is an empty string.
        assertEquals(-1, replies.get(1).getData().getInt("num"));
        assertEquals("", replies.get(1).getData().getString("result"));
    }
}
