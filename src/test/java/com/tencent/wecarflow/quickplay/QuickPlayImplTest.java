/*
 * Calls the quick play contract, which the app's start registers, against a mock content server
 * and records what it reports. Each callback result is turned into a short string in results.
 * awaitResults then idles the main looper until enough results have arrived. Each test gets its
 * own server, and its replies are queued in the order the requests will be made. The test checks
 * the outgoing request, the reported result and the play list the success leaves behind.
 */
package com.tencent.wecarflow.quickplay;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import taes.manager.TaesManager;

/** Quick play as the pages reach it: the contract that the app's start registers with the API manager. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class QuickPlayImplTest {

    /**
     * A new server is made before each test and closed after it, so queued replies never leak
     * between tests.
     */
    private ContentServer server;
    /**
     * Holds results in arrival order as "success <id>" or "failed <id> <code>", so the asserts can
     * compare plain strings by index.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * The same callback serves every call in the test, so results from successive calls append to
     * the one list.
     */
    private final IQuickPlayContract.QuickPlayCallback callback = new IQuickPlayContract.QuickPlayCallback() {
        @Override
        public void onPlaySuccess(QuickPlayFeedItem item) {
            results.add("success " + item.getId());
        }

        @Override
        public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage serverErrorMessage) {
            results.add("failed " + item.getId() + " " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * The title set here is sent as the request's tab_title, as checked below.
     */
    private static QuickPlayFeedItem news(String id) {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        item.setId(id);
        item.setTitle("Morning news");
        item.setType("news");
        return item;
    }

    /**
     * Polls for up to five seconds, idling the main looper every 20 ms, because callbacks posted
     * to it only run when it is idled. On time-out it returns without failing, and the later
     * results.get fails instead.
     */
    private void awaitResults(int count) {
        for (long end = System.currentTimeMillis() + 5000;
                System.currentTimeMillis() < end && results.size() < count; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A news feed item plays its fetched news list and reports success; a server error reaches the
     * caller as a failure with the server's code.
     */
    @Test
    public void newsItemPlaysItsListAndServerErrorsReachTheCaller() throws Exception {
        // Looks up the implementation registered for the interface, rather than building one, so
        // the app's own wiring is tested.
        IQuickPlayContract quickPlay = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        // The server wraps its payload in a data object, and errcode 0 marks a success.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"newslist\":["
                + "{\"docid\":\"n1\",\"title\":\"First\"},{\"docid\":\"n2\",\"title\":\"Second\"}]}}"));

        quickPlay.quickPlay(news("top1"), callback);
        awaitResults(1);

        // Waits at most one second for the recorded request, which must have been sent during
        // awaitResults.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().endsWith("/getnewslistdetailv2"));
        assertTrue(request.getBody().readUtf8().contains("\"tab_title\":\"Morning news\""));
        assertEquals("success top1", results.get(0));
        List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
        // Both headlines are loaded in server order, so the second has item id n2.
        assertEquals(2, list.size());
        assertEquals("n2", list.get(1).getItemId());

        // The second reply carries a non-zero errcode, which reaches the callback unchanged as its
        // error code.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":20002,\"errmsg\":\"no news\"}}"));
        quickPlay.quickPlay(news("top2"), callback);
        awaitResults(2);
        assertEquals("failed top2 20002", results.get(1));
    }
}
