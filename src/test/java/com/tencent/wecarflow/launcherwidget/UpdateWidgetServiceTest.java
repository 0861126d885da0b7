/*
 * Tests UpdateWidgetService the way a launcher talks to it, through a Messenger. setUp builds and
 * creates the service with Robolectric, binds it, and wraps the returned binder. send posts a
 * message whose replyTo is the launcher Messenger, then idles the main looper. Every reply the
 * service sends is copied into replies, and last picks the newest reply with a given code.
 * tearDown destroys the service and drains ReportThreads after each test.
 */
package com.tencent.wecarflow.launcherwidget;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.splash.SplashActivity;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The launcher's control service as the launcher uses it: bound, it answers the launcher's messages, and it
 * pushes the app's play-state changes (the app's run-state broadcast) to the launchers that connected.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class)
public class UpdateWidgetServiceTest {
    /**
     * The launcher's handler runs on the main looper, so replies land here while a test idles that
     * looper.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Messenger launcher = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The delivered Message is recycled by the looper once handleMessage returns. A copy
            // with its data is therefore what gets kept.
            Message copy = Message.obtain(msg);
            copy.setData(msg.getData());
            replies.add(copy);
        }
    });
    private Application app;
    private ServiceController<UpdateWidgetService> controller;
    private Messenger service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OwnServices.host(app);
        ContextHolder2.setContext(app);
        // The service is created but not started, and onBind is called directly. The Messenger
        // built on its binder is how every test reaches the service.
        controller = Robolectric.buildService(UpdateWidgetService.class).create();
        service = new Messenger(controller.get().onBind(new Intent(app, UpdateWidgetService.class)));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        ReportThreads.drain();
    }

    private static MMKV agreement() {
        // The agreement state lives in the MMKV store with the helper's id, in single-process
        // mode. Tests write KEY_IS_AGREED there to choose the agreed or unagreed case.
        return MMKV.mmkvWithID(PrivacyAgreementHelper.AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE);
    }

    private void send(int what) throws RemoteException {
        Message msg = Message.obtain(null, what);
        msg.replyTo = launcher;
        service.send(msg);
        // Idling runs the service's handling, and any reply posted to the launcher handler on the
        // same looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message last(int what) {
        // Scans from the end so the newest reply of that code wins. It returns null when none
        // came, which the tests check before reading data.
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).what == what) {
                return replies.get(i);
            }
        }
        return null;
    }

    /**
     * Before the user agreed to the user protocol, "play" opens the app as its launcher does (the splash, which goes on
     * to the main screen, where the agreement shows) instead of playing.
     */
    @Test
    public void controlBeforeTheAgreementOpensTheMainScreen() throws Exception {
        // With KEY_IS_AGREED false, message 1003 is expected to start SplashActivity rather than
        // play.
        agreement().encode(PrivacyAgreementHelper.KEY_IS_AGREED, false);
        send(1003);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The launcher asking for the current index gets the place of the current item in the play list. */
    @Test
    public void launcherGetsTheIndexOfTheCurrentItem() throws Exception {
        // Three songs with index 2 current, so the reply to 1015 should carry media_index 2.
        PlayListManager.getInstance().resetList(Arrays.asList(
                new BaseSongItemBean(), new BaseSongItemBean(), new BaseSongItemBean()));
        PlayListManager.getInstance().setCurrentIndex(2);
        send(1015);
        assertEquals(2, last(2012).getData().getInt("media_index"));
    }

    /** The launcher gets the play state it asks for, and, once connected, each play-state change unasked. */
    @Test
    public void launcherGetsThePlayStateAndItsChanges() throws Exception {
        send(3001);
        // With the play state reported as false, the reply 2023 to 1028 should carry "0".
        ExitReporter.getInstance().reportPlayState(app, false);
        send(1028);
        assertEquals("0", last(2023).getData().getString("play_state"));

        // Clearing the replies means any 2023 found below was pushed by the state change, not left
        // over from the earlier request.
        replies.clear();
        ExitReporter.getInstance().reportPlayState(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The last broadcast sent must be the run-state action with source 1. The launcher should
        // hear about this change without sending a request.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.tencent.wecarflow.action.runstate", sent.getAction());
        assertEquals(1, sent.getIntExtra("source", 0));
        assertTrue(String.valueOf(replies), last(2023) != null);
        assertEquals("1", last(2023).getData().getString("play_state"));
    }

    /** The launcher adding the current song to the favourites hears back once the server has added it. */
    @Test
    public void launcherAddingTheSongToTheFavouritesGetsTheServersYes() throws Exception {
        // Agreed this time, and one song current, so the favourite request has a song to act on.
        agreement().encode(PrivacyAgreementHelper.KEY_IS_AGREED, true);
        PlayListManager.getInstance().resetList(Arrays.asList(new BaseSongItemBean()));
        PlayListManager.getInstance().setCurrentIndex(0);
        PlayListManager.getInstance().refreshCurrentItem();
        try (ContentServer server = new ContentServer()) {
            // Each API path gets a fixed reply: one self-made song list with diss_id 7, and
            // success for the add.
            server.serve("/contentsvc/getsonglistself",
                    new MockResponse().setBody("{\"data\":{\"errcode\":0,\"data\":[{\"diss_id\":7}]}}"));
            server.serve("/contentsvc/opersongofsonglist", new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
            // Built by hand rather than with send, because this request carries a data bundle with
            // type 1.
            Message msg = Message.obtain(null, 11009);
            Bundle data = new Bundle();
            data.putInt("type", 1);
            msg.setData(data);
            msg.replyTo = launcher;
            service.send(msg);
            // The answer depends on server round trips, so the looper is pumped for up to 5 s
            // until a 22011 reply appears.
            for (long end = System.currentTimeMillis() + 5000;
                    System.currentTimeMillis() < end && last(22011) == null; SystemClock.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer to the favourite", last(22011) != null);
            // The test expects 100 in the reply's result field once the server has accepted the
            // add.
            assertEquals(100, last(22011).getData().getInt("result"));
        }
    }
}
