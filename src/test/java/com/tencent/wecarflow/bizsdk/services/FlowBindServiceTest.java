/*
 * Runs FlowBindService against a ContentServer inside the started app and records each bind
 * callback as a string. setUp registers the listener and starts the server, and tearDown undoes
 * both. bind() fires a request and waits until a new event appears, so each queued reply is
 * matched to one bind call, in order.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;

import okhttp3.mockwebserver.MockResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Binding a content service through the business SDK's bind service, in the started app. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowBindServiceTest {

    private ContentServer server;
    /**
     * A copy-on-write list, because the callbacks and the polling loop in bind() may touch it from
     * different threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final IFlowBindService.IBindStatusListener listener = new IFlowBindService.IBindStatusListener() {
        @Override
        public void onBindSuccess(int serviceId) {
            events.add("bound " + serviceId);
        }

        @Override
        public void onBindFailed(int serviceId, FlowBizErrorMsg msg) {
            // getCodeInternal carries the server's errcode, for example 1101 from the refused
            // reply below.
            events.add("failed " + serviceId + " " + msg.getCodeInternal());
        }

        @Override
        public void onUnBindSuccess(int serviceId) {
            events.add("unbound " + serviceId);
        }

        @Override
        public void onUnBindFailed(int serviceId, FlowBizErrorMsg msg) {
            events.add("unbindFailed " + serviceId);
        }

        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        // The listener is registered on the provider's shared bind service, so tearDown must
        // remove it.
        FlowBizServiceProvider.getFlowBindService().addBindListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        FlowBizServiceProvider.getFlowBindService().removeBindListener(listener);
        server.close();
    }

    private void bind(int serviceId) {
        int before = events.size();
        // Results and errors are ignored because the outcome is read from the listener. The empty
        // error handler keeps RxJava from raising an unhandled error.
        FlowBizServiceProvider.getFlowBindService().bindServiceById(serviceId, 1, 0).subscribe(r -> { }, e -> { });
        // Waits up to five seconds, idling the main looper every 20 ms, until the event count
        // grows past its value from before the call.
        for (long end = System.currentTimeMillis() + 5000;
                System.currentTimeMillis() < end && events.size() == before; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The server's answer to a bind reaches the SDK's bind listeners: success, or failure with its code. */
    @Test
    public void bindResultReachesTheListeners() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
        bind(7);
        // The bind goes to the bindservicev2 endpoint.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getPath().endsWith("/bindservicev2"));
        assertEquals(List.of("bound 7"), events);

        // A nonzero errcode turns into onBindFailed with that code, and the earlier success stays
        // first in the list.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":1101,\"errmsg\":\"refused\"}}"));
        bind(8);
        assertEquals(List.of("bound 7", "failed 8 1101"), events);
    }
}
