/*
 * Starts FlowPushService with a push intent whose payload names a song list by dissid. A
 * ContentServer is created fresh for each test and closed after it. The server answers the list
 * requests in queue order, and the test then polls the play list until all pushed songs are there.
 * The assertions check the requests made and the order of the songs played.
 */
package com.tencent.wecarflow.push;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.playback2.PlayListManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The push host starts the service with the push action (the manifest's), in the started app. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowPushServiceTest {

    /**
     * Created new for each test and closed in tearDown.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Builds one page of song-list JSON with ids running from "s"+from. For example, page(50, 2)
     * holds "s50" and "s51".
     */
    private static String page(int from, int count) {
        StringBuilder songs = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // Every song except the first is preceded by a comma, so the array stays valid JSON.
            songs.append(i == from ? "" : ",").append("{\"song_id\":\"s").append(i).append("\",\"song_name\":\"Song ").append(i)
                    .append("\",\"singer_id\":\"g1\",\"singer_name\":\"Singer\"}");
        }
        return "{\"data\":{\"errcode\":0,\"song_list\":[" + songs + "]}}";
    }

    /**
     * A pushed song list (its dissid in the payload) is fetched page by page, a full page of 50
     * asking for the next, and the whole list is played from its first song.
     */
    @Test
    public void pushedSongListIsFetchedPageByPageAndPlayed() throws Exception {
        // Replies are used in order. A full 50-song page leads to another request; the 2-song page
        // is short, so fetching stops after it, which is why exactly two requests are asserted
        // below.
        server.enqueue(new MockResponse().setBody(page(0, 50)));
        server.enqueue(new MockResponse().setBody(page(50, 2)));
        // a push within 10 s of the last one is dropped: the clock starts past that window
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));

        Intent push = new Intent("com.tencent.wecarflow.action.PUSH_SERVICE")
                .putExtra("payload", "{\"dissid\":\"d42\"}");
        // Creates the service and delivers the push intent with start id 1.
        ServiceController<FlowPushService> service = Robolectric.buildService(FlowPushService.class, push).create().startCommand(0, 1);

        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(first.getPath(), first.getPath().endsWith("/getsonglistdetail"));
        // The request body carries the payload's dissid.
        assertTrue(first.getBody().readUtf8().contains("d42"));
        List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
        // Polls for up to 5 s, idling the main looper every 20 ms, until the play list holds all
        // 52 songs.
        for (long end = System.currentTimeMillis() + 5000;
                System.currentTimeMillis() < end && (list == null || list.size() != 52); SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            list = PlayListManager.getInstance().getPlayList();
        }
        // The service is destroyed before the asserts, so it is released even when one of them
        // fails.
        service.destroy();
        assertEquals(2, server.getRequestCount());
        assertEquals(52, list.size());
        // The last song of the second page sits at index 51, so pages are appended in the order
        // they were fetched.
        assertEquals("s51", list.get(51).getItemId());
    }
}
