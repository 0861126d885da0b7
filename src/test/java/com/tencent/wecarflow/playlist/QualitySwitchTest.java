/*
 * Runs the whole app against a MockWebServer and checks a quality switch during playback. The
 * dispatcher serves WAV bodies, a VIP answer and a song batch that carries high-quality URLs. The
 * test signs in, redirects the HTTP client's domain to the server and starts the main activity. It
 * then plays the second of two songs and opens the player page's quality dialog. After touching
 * the high-quality option, it waits until "/hq2.wav" has been fetched and playback has resumed
 * from its earlier position. The finally block tears everything down in reverse order and puts
 * back the client's previous domain.
 */
package com.tencent.wecarflow.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.ui.quality.QualityUtils;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A VIP user picks (touches) a higher quality in the player's quality dialog while a song plays: the
 * song goes on from where it was, at the new quality's URL, and the toast names the quality.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class QualitySwitchTest {

    @Test
    public void aHigherQualityGoesOnPlayingTheSongFromItsPositionAtItsUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The dispatcher adds paths on the server's thread while the test reads them, so the list
        // must tolerate concurrent use.
        List<String> served = new CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                served.add(path);
                // Any ".wav" path, standard or high quality, gets the same audio body, so only the
                // path shows which URL the player took.
                if (path.endsWith(".wav")) {
                    return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
                }
                // A VIP answer: errcode 0 with the VIP flag set.
                if (path.equals("/contentsvc/getmusicvipinfo")) {
                    return new MockResponse().setBody("{\"data\":{\"errcode\":0,\"super_green_vip_flag\":true,"
                            + "\"super_green_vip_end_time\":4102444800}}");
                }
                // The only reply that gives the songs their high-quality URLs; the list the player
                // starts from has only standard ones.
                if (path.equals("/contentsvc/getsonginfobatch")) {
                    return new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":["
                            + song(server, 1, true) + "," + song(server, 2, true) + "]}}");
                }
                // Every other path gets 404, so requests the test doesn't cover fail rather than
                // hang.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // a registered car with a signed-in user
        OwnServices.signIn("car7", "u7");
        OwnServices.host(app);
        assertTrue(OwnServices.awaitAccountReady());
        TaaNetworkProxy.getInstance();
        // Kept so the finally block can point the shared client back at its earlier domain.
        String previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            PrivacyAgreementHelper.Helper.handleAgreement();
            PrivacyAgreementHelper.Helper.agree();
            idle(1000);
            PlayListIndexHelper helper = new PlayListIndexHelper();
            helper.setAlbumId("quality");
            helper.setAlbumType("music");
            // Both songs are built with hq false, so playback starts from "/std2.wav".
            List<BaseSongItemBean> songs = Arrays.asList(new Gson().fromJson("[" + song(server, 1, false) + ","
                    + song(server, 2, false) + "]", BaseSongItemBean[].class));
            // the second song plays
            helper.playSongsFrom(songs, songs.get(1));
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            idle(3000);
            BasePlayerFragment.startPlayerPage(controller.get());
            idle(1000);
            List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
            // The last fragment is the player page just opened; touching its quality icon shows
            // the quality dialog.
            PageTestSupport.touch(shown.get(shown.size() - 1).getView().findViewById(R.id.quality_icon));
            // Taken before the switch so the check below can show the song went on rather than
            // starting over.
            long before = PlayController.getInstance().getCurrentPosition();
            // the option that shows the high quality's name
            ArrayList<View> hq = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(hq,
                    QualityUtils.qualityName(1), View.FIND_VIEWS_WITH_TEXT);
            // Exactly one view in the dialog carries the high quality's name, so the touch below
            // can't hit the wrong option.
            assertEquals(1, hq.size());
            PageTestSupport.touch(hq.get(0));

            // Waits until the high-quality file of song 2 has been fetched and playback has moved
            // past 0 again.
            FlowMusicPlayerTest.await(() -> served.contains("/hq2.wav") && PlayController.getInstance().isPlaying()
                    && PlayController.getInstance().getCurrentPosition() > 0);
            long after = PlayController.getInstance().getCurrentPosition();
            assertTrue(served.toString(), served.contains("/hq2.wav") && PlayController.getInstance().isPlaying());
            // The song played about 3 s before the dialog opened, so "before" must exceed 2000 ms,
            // and "after" not falling below it shows the position carried over.
            assertTrue(before + " ms before, " + after + " ms after", before > 2000 && after >= before);
            // the toast names the quality chosen
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, toast.contains(QualityUtils.qualityName(1)));
        } finally {
            // Tears down in order: the activity, then the player, then pending report work, then
            // the client's domain, and the server last, so nothing still running calls a closed
            // server.
            controller.pause().stop().destroy();
            FlowMusicPlayer.getInstance().stopAndRelease();
            ReportThreads.drain();
            TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
            server.shutdown();
        }
    }

    /** A song the user may play, at its standard URL and, as the server answers a VIP, its high-quality one. */
    private static String song(MockWebServer server, int id, boolean hq) {
        return "{\"song_id\":\"" + id + "\",\"song_name\":\"s" + id + "\",\"singer_id\":\"7\",\"singer_name\":\"s\","
                + "\"playable\":1,\"user_own_rule\":1,\"song_play_url\":\"" + server.url("/std" + id + ".wav") + "\""
                + (hq ? ",\"has_hq\":1,\"song_play_url_hq\":\"" + server.url("/hq" + id + ".wav") + "\"}" : "}");
    }

    /**
     * Moves the main looper on in 10 ms steps and sleeps 5 ms of real time per step, so that
     * playback and network threads progress alongside. idle(1000) takes 100 steps.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
