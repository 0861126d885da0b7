/*
 * Drives the player through the IFlowPlayCtrl that the business SDK hands out, and checks what
 * PlayController and PlayListManager report back. Each test first sets up the song list modules
 * and the play proxy, then starts a list. Where the player must really play, audio focus is
 * granted through gainFocus. After each command the main looper is idled so posted work has run
 * before the check. The stop test also points the HTTP client at a local MockWebServer for the
 * audio and restores the old domain at the end.
 */
package com.tencent.wecarflow.bizsdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.recommend.RecommendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The business SDK's play control, as the app's pages get it, drives the player. */
@RunWith(RobolectricTestRunner.class)
public class FlowPlayCtrlTest {

    /** Pause, play and next through the SDK's play control change what the player does. */
    @Test
    public void pausePlayAndNextDriveThePlayer() throws Exception {
        // The modules and the play proxy are set up before a list is started; the list begins at
        // index 0.
        SongListStart.modules();
        PlayProxy.getInstance().initPlayProxy();
        SongListStart.play("sdk", "c1", "c2", "c3");
        // Focus is granted the way the system would grant it, through gainFocus below.
        gainFocus();
        IFlowPlayCtrl ctrl = FlowBizServiceProvider.getFlowPlayCtrl();

        ctrl.pause();
        // The looper is idled before the state is read, so any work the pause posted has run.
        ShadowLooper.idleMainLooper();
        // A pause through the SDK counts as a pause by the user.
        assertTrue(PlayController.getInstance().isPausedByUser());
        assertFalse(ctrl.isPlaying());

        ctrl.play();
        ShadowLooper.idleMainLooper();
        // Play clears the user-pause flag.
        assertFalse(PlayController.getInstance().isPausedByUser());

        ctrl.next();
        ShadowLooper.idleMainLooper();
        // next moves the play list from index 0 to index 1.
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
    }

    /** The play mode the SDK sets is the one it reads back (through the play mode store). */
    @Test
    public void playModeSetIsReadBackAndFollowed() throws Exception {
        SongListStart.modules();
        PlayProxy.getInstance().initPlayProxy();
        SongListStart.play("mode", "r1", "r2", "r3");
        IFlowPlayCtrl ctrl = FlowBizServiceProvider.getFlowPlayCtrl();
        // The current mode is saved so the last line can put it back, leaving the stored mode as
        // it was for other tests.
        IFlowPlayCtrl.PlayMode before = ctrl.getPlayMode();

        // Each mode is read back at once, with no looper idling, so setPlayMode has stored it
        // before returning.
        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.SINGLE);
        assertEquals(IFlowPlayCtrl.PlayMode.SINGLE, ctrl.getPlayMode());
        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.RANDOM);
        assertEquals(IFlowPlayCtrl.PlayMode.RANDOM, ctrl.getPlayMode());
        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.SEQUENTIAL);
        assertEquals(IFlowPlayCtrl.PlayMode.SEQUENTIAL, ctrl.getPlayMode());
        ctrl.setPlayMode(before);
    }

    /** The system gives the app the audio focus (the car's focus service is not here). */
    private static void gainFocus() throws Exception {
        // The gateway's private focusChangeListener is fetched by reflection and called with
        // AUDIOFOCUS_GAIN, as the system would call it.
        Field field = AudioFocusGateway.class.getDeclaredField("focusChangeListener");
        field.setAccessible(true);
        ((AudioManager.OnAudioFocusChangeListener) field.get(AudioFocusGateway.getInstance()))
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    }

    /** A stop through the SDK (the way voice and the media session stop) stops what plays. */
    @Test
    public void stopStopsWhatPlays() throws Exception {
        SongListStart.modules();
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // the show and the app's reports go to a local server; the reports get no answer
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Paths ending in .wav get the WAV bytes from FlowMusicPlayerTest.wav(); every
                // other request, the reports included, gets a 404.
                return request.getPath().endsWith(".wav")
                        ? new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        TaaNetworkProxy.getInstance();
        // The current domain URL is kept so that finally can switch back to it.
        String domain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        // From here on, requests through the TAES client go to the local server.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        try {
            // as the app's start does: the player follows the play list's index
            FlowPlayBridge.getInstance().init(null);
            gainFocus();
            // a radio show (which goes to ExoPlayer itself; songs go to the ThumbPlayer stand-in)
            RadioMediaBean show = new RadioMediaBean();
            show.setItemType("radio");
            show.setItemId("r1");
            show.setItemContent(server.url("/r1.wav").toString());
            RecommendManager.getInstance().playMediaList(Collections.singletonList(show), false);
            // await polls the condition rather than asserting at once, since playing does not
            // start within the call.
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            assertTrue(PlayController.getInstance().isPlaying());

            FlowBizServiceProvider.getFlowPlayCtrl().stop();
            // Waits for PlayController to report not playing before asserting.
            FlowMusicPlayerTest.await(() -> !PlayController.getInstance().isPlaying());
            assertFalse(PlayController.getInstance().isPlaying());
        } finally {
            // The player is released and queued reports are drained while the domain still points
            // at the local server; only then is the domain restored and the server shut down.
            FlowMusicPlayer.getInstance().stopAndRelease();
            ReportThreads.drain();
            TaaHttpClient.getTAESHttpRequest().switchDomainUrl(domain);
            server.shutdown();
        }
    }
}
