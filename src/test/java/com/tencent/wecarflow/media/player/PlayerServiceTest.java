/*
 * Runs the player service under Robolectric and drives it through PlayServiceControl the way the
 * app does. bind() builds a real PlayerService, registers its binders for both bind actions with
 * the shadow application, then configures the control with the package and binds. A MockWebServer
 * serves the same generated WAV for every request, so play() has real audio to prepare. The player
 * callback records events into heard and the bind listener into binding, and the tests wait on
 * those lists. tearDown releases the shared FlowMusicPlayer singleton so playback does not carry
 * into the next test.
 */
package com.tencent.wecarflow.media.player;

import com.tencent.wecarflow.AppProcess;
import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app binds the player service as its start does (package set, both bindings), then plays,
 * changes speed and pauses through the service's messages, and binds again after losing it. The
 * player service runs in a process of its own (":playerService"), so the test class does too.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Started on a free port in setUp; every request to it returns the WAV body.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Playback events in arrival order, filled by callback from the service's replies.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Bind listener events in order; the reconnect test reads only the tail after the last
     * disconnect.
     */
    private final List<String> binding = new ArrayList<>();
    /** The services started in this process, the one the app is bound to among them. */
    private static final List<ServiceController<PlayerService>> SERVICES = new ArrayList<>();

    /**
     * Only buffering end, play and error are recorded, since those are all the assertions read;
     * the other callbacks do nothing.
     */
    private final PlayerCallback2 callback = new PlayerCallback2() {
        @Override
        public void onAudioSessionId(int state) {
        }

        @Override
        public void onBufferingEnd() {
            // Buffering end is logged as prepared; the play test takes it as the sign that the
            // source was prepared.
            heard.add("prepared");
        }

        @Override
        public void onBufferingEvent(int percent) {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onError(int code, String message) {
            heard.add("error " + code);
        }

        @Override
        public void onPlay() {
            heard.add("started");
        }

        @Override
        public void onSeekComplete() {
        }
    };

    /** The host's part: a bind to the service gets the binder the service gives for that action. */
    private static void host(Application app, PlayerService service, String action) {
        // The shadow application hands this binder to a bindService call for this same intent, so
        // the action, component and package must be the ones the control binds with, or the bind
        // goes unanswered.
        ComponentName name = new ComponentName(app.getPackageName(), PlayerService.class.getName());
        Intent intent = new Intent(action).setComponent(name).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
    }

    /**
     * The synchronous state is asked over the second binding from a caller's thread, as a binder
     * call would come in (the service answers on its main thread).
     */
    private static boolean askPlaying(PlayServiceControl control) throws Exception {
        // isPlaying runs on a pool thread and waits for the service, whose answer needs the main
        // looper. The loop below idles that looper every 5 ms for up to 10 s so the call can
        // finish.
        CompletableFuture<Boolean> playing = CompletableFuture.supplyAsync(control::isPlaying);
        long end = System.currentTimeMillis() + 10000;
        while (!playing.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // After the loop the future is either done, or the one-second get throws a
        // TimeoutException and fails the test.
        return playing.get(1, TimeUnit.SECONDS);
    }

    @Before
    public void setUp() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path gets the same WAV bytes from FlowMusicPlayerTest, so a URL only has
                // to reach this server.
                return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
            }
        });
        // Port 0 lets the system choose any free port.
        server.start(0);
    }

    @After
    public void tearDown() throws Exception {
        // FlowMusicPlayer is a singleton shared by both tests, so it is released here.
        FlowMusicPlayer.getInstance().stopAndRelease();
        server.shutdown();
    }

    /**
     * Binds as the app's start does (KernelSDKInit.initPlayService: the app's package, both
     * bindings), with a running service answering the binds.
     */
    private PlayServiceControl bind() {
        Application app = RuntimeEnvironment.getApplication();
        // The created controller goes into SERVICES so the reconnect test can destroy every
        // service started so far.
        ServiceController<PlayerService> running = Robolectric.buildService(PlayerService.class).create();
        SERVICES.add(running);
        PlayerService service = running.get();
        // Both actions are registered: the init action answers the message binding, and the
        // IPlaySyncStatus action answers the synchronous state queries.
        host(app, service, "com.tencent.wecarflow.media.player.service_init");
        host(app, service, IPlaySyncStatus.class.getName());

        PlayServiceControl control = PlayServiceControl.getInstance();
        PlayServiceControl.ServiceConfig config = new PlayServiceControl.ServiceConfig();
        config.setPackageName(app.getPackageName());
        // Configured before bindPlayService so that the bind intents carry the app's package and
        // match the hosted intents.
        control.configure(config);
        control.addBindListener(new PlayerCallback() {
            @Override
            public void onServiceConnected() {
                binding.add("connected");
            }

            @Override
            public void onServiceRetry() {
            }

            @Override
            public void onError(int reason) {
                binding.add("error " + reason);
            }

            @Override
            public void onServiceDisconnected() {
                binding.add("disconnected");
            }
        });
        control.bindPlayService();
        // Idles the main looper so the queued connection callbacks run before the control is
        // returned.
        ShadowLooper.idleMainLooper();
        return control;
    }

    @Test
    public void boundServicePlaysChangesSpeedAndPauses() throws Exception {
        PlayServiceControl control = bind();
        // After bind() the message binding is up.
        assertTrue(control.isMessageBound());

        control.play(callback, server.url("/song.wav").toString(), 0, "radio");
        // Waits for the started event, which the player reports back through the callback.
        FlowMusicPlayerTest.await(() -> heard.contains("started"));
        // Prepared and started with the wish to play, as the service's replies tell.
        assertTrue(heard.toString(), heard.contains("prepared") && heard.contains("started"));

        // The speed goes through a message to the service, so the player only shows it after the
        // message is handled.
        control.setPlaySpeedRatio(1.25f);
        FlowMusicPlayerTest.await(() -> FlowMusicPlayer.getInstance().getPlaySpeedRatio() == 1.25f);
        assertEquals(1.25f, FlowMusicPlayer.getInstance().getPlaySpeedRatio(), 0f);

        // pause() answers 2000 at once, before the player thread has acted; the await below waits
        // for the real pause.
        assertEquals(2000, control.pause());
        // The pause reaches the player on its own thread.
        FlowMusicPlayerTest.await(() -> FlowMusicPlayer.getInstance().isPaused());
        assertTrue(FlowMusicPlayer.getInstance().isPaused());
        assertFalse(FlowMusicPlayer.getInstance().isPlaying());
        // The synchronous query over the second binding has to agree with the paused player.
        assertFalse(askPlaying(control));
    }

    /**
     * A player service lost while playing is told to the player (15011); after the configured
     * delay the app binds again and plays the current item again.
     */
    @Test
    public void lostServiceIsBoundAgainAndPlaybackRestarts() throws Exception {
        PlayServiceControl control = bind();
        control.play(callback, server.url("/song.wav").toString(), 0, "radio");
        FlowMusicPlayerTest.await(() -> heard.contains("started"));
        // A user pause first, so the final isPausedByUser check shows that the restart after
        // rebinding cleared it.
        PlayController.getInstance().pause(true);
        // The last state the service sent said it was playing; then its process dies, and the
        // system tells the app.
        control.setPlaying(true);
        // Destroying every started service and clearing the list leaves nothing from the old bind
        // running.
        for (ServiceController<PlayerService> running : SERVICES) {
            running.destroy();
        }
        SERVICES.clear();
        // The disconnect is delivered by hand through the control's private msgConnection field;
        // renaming that field breaks this test.
        Field connection = PlayServiceControl.class.getDeclaredField("msgConnection");
        connection.setAccessible(true);
        ((ServiceConnection) connection.get(control)).onServiceDisconnected(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class));
        // The service that answers the new bind.
        PlayerService next = Robolectric.buildService(PlayerService.class).create().get();
        // Only the init action is hosted again, because only the message binding was lost.
        host(RuntimeEnvironment.getApplication(), next, "com.tencent.wecarflow.media.player.service_init");
        // Right after the disconnect the message binding is down and the player has already been
        // told with error 15011.
        assertFalse(control.isMessageBound());
        assertTrue(heard.toString(), heard.contains("error 15011"));

        // Idling two seconds of looper time runs the configured rebind delay without waiting in
        // real time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(control.isMessageBound());
        // Only the lost half is bound again, and that is no bind error.
        assertEquals("[disconnected, connected]",
                binding.subList(binding.lastIndexOf("disconnected"), binding.size()).toString());
        assertFalse(PlayController.getInstance().isPausedByUser());
    }
}
