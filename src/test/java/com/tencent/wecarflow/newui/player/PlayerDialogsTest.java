/*
 * Robolectric tests that drive the started app on a 1280x480 landscape screen. Each test puts a
 * song or show in the play queue and opens the player page with
 * BasePlayerFragment.startPlayerPage. It then takes the top fragment of the activity's fragment
 * manager, touches its controls and reads ShadowDialog's latest dialog to check that it shows,
 * what it names and what it sets. Test time moves only when idle advances the main looper, so
 * steps that post work are followed by an idle call before their result is read. The static
 * lastStartTime of BasePlayerFragment is reset before each test because it outlives a test in the
 * same JVM.
 */
package com.tencent.wecarflow.newui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.ui.quality.QualityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The player's dialogs on a short screen: a tap on the singers of a song with several opens the singer
 * choice, which its close closes, a tap on the quality icon the quality choice, its options named; the podcast
 * player's speed choice.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h480dp-land-mdpi")
public class PlayerDialogsTest {

    /** The test clock starts again at each test while a JVM's statics stay: the last opening is long past, as in a fresh process. */
    @Before
    public void setUp() {
        // Without this reset, an opening stamped by an earlier test in this JVM could fall inside
        // the window in which PlayerPageStartTest shows a second ask being delayed.
        ReflectionHelpers.setStaticField(BasePlayerFragment.class, "lastStartTime", -1000L);
    }

    @Test
    public void singerAndQualityDialogsOpen() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before anything is touched.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            // Runs a second of the main screen's posted startup work before the queue is changed.
            idle(1000);
            // The song has a main singer and one more in other_singer_list, so it has the several
            // singers that the singer choice is about.
            ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\","
                    + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\","
                    + "\"other_singer_list\":[{\"singer_id\":\"8\",\"singer_name\":\"t\"}]}]}", ContentAreaResponseBean.class);
            // resetList replaces the queue, and playIndex(0) makes its only song the current one.
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);
            // An album bean with no player type set leads to the music player page, as the
            // instanceof check below confirms.
            PlayAlbumManager.getInstance().setAlbum(new BaseAlbumBean());
            idle(500);
            BasePlayerFragment.startPlayerPage(activity);
            idle(1000);
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            // The last of getFragments is taken as the page just opened; when it is some other
            // page, the assertion message lists every fragment shown.
            Fragment player = shown.get(shown.size() - 1);
            assertTrue(String.valueOf(shown), player instanceof MusicPlayerFragment);

            // The desc view of the music player is where the touch goes; half a second of looper
            // time follows for the dialog to appear.
            PageTestSupport.touch(player.getView().findViewById(R.id.desc));
            idle(500);
            // getLatestDialog gives the dialog shown most recently, so it is the singer choice
            // only if the touch opened one; showing and having its list are both checked.
            Dialog singers = ShadowDialog.getLatestDialog();
            assertNotNull(singers);
            assertTrue(singers.isShowing());
            assertNotNull(singers.findViewById(R.id.dlg_recyclerview));
            // its close, named, closes it
            TextView close = singers.findViewById(R.id.close);
            assertEquals(activity.getString(R.string.flow_dlg_close), close.getText().toString());
            // The close takes effect within the touch, since no idle comes between it and the
            // check.
            PageTestSupport.touch(close);
            assertFalse(singers.isShowing());

            // The quality icon is clicked through its click listener rather than touched.
            player.getView().findViewById(R.id.quality_icon).performClick();
            idle(500);
            Dialog quality = ShadowDialog.getLatestDialog();
            assertTrue(quality.isShowing());
            // five options, each named by its quality (auto 4, hq 1, sq 2, fluent 3, standard 0)
            int[] options = {R.id.quality_auto, R.id.quality_hq, R.id.quality_sq, R.id.quality_flu, R.id.quality_standard};
            // Levels pair with the option ids by index, so options[0], quality_auto, must show
            // qualityName(4).
            int[] qualities = {4, 1, 2, 3, 0};
            for (int i = 0; i < options.length; i++) {
                TextView option = (TextView) quality.findViewById(options[i]);
                assertEquals(QualityUtils.qualityName(qualities[i]), option.getText().toString());
                // A height above zero and a bottom no lower than the parent's height mean the
                // option is laid out and not cut off at the parent's bottom edge on this
                // 480dp-high screen.
                assertTrue(option.getHeight() > 0 && option.getBottom() <= ((View) option.getParent()).getHeight());
            }
            // Dismissed so that no dialog is still showing when the activity is torn down.
            quality.dismiss();
        } finally {
            // Runs even when an assertion fails, so the activity is paused, stopped and destroyed
            // and does not outlive the test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The podcast player's speed button opens the speed choice: each speed, touched, sets its ratio and closes it;
     * a touch outside the panel closes it with the speed as it was.
     */
    @Test
    public void speedDialogSetsEachSpeed() throws Exception {
        // a registered car
        WeCarAccount car = new WeCarAccount();
        car.setWeCarId("car7");
        // The account is set in the cache before the app starts, so the started app already finds
        // a car id.
        new AccountCacheMgrImpl().setAccount(car);
        // PageTestSupport is closed at the end of the try; its local server gives the show's play
        // address.
        try (PageTestSupport app = new PageTestSupport()) {
            // The show is playable and its song_play_url points to /1.wav on the test server, so
            // playback reads from there.
            String show = "{\"song_id\":\"1\",\"song_name\":\"one\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"playable\":1,\"user_own_rule\":1,"
                    + "\"song_play_url\":\"" + app.server.url("/1.wav") + "\"}";
            MainActivity activity = app.start();
            PrivacyAgreementHelper.Helper.handleAgreement();
            PrivacyAgreementHelper.Helper.agree();
            // a show plays from the local server, its album a radio album: the podcast player's page
            List<BaseSongItemBean> shows = Arrays.asList(new Gson().fromJson("[" + show + "]", BaseSongItemBean[].class));
            // The helper is given an album id and type, then plays the list from its first show.
            PlayListIndexHelper queue = new PlayListIndexHelper();
            queue.setAlbumId("speed");
            queue.setAlbumType("music");
            queue.playSongsFrom(shows, shows.get(0));
            // Waits until PlayController reports playing before the album is set and the page is
            // opened.
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            BaseAlbumBean album = new BaseAlbumBean();
            // The radio player type is what makes the page a PodcastPlayerFragment, as checked
            // below.
            album.setAlbumPlayerType(BaseAlbumBean.ALBUM_PLAYER_TYPE_RADIO);
            PlayAlbumManager.getInstance().setAlbum(album);
            BasePlayerFragment.startPlayerPage(activity);
            idle(1000);
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            Fragment player = shown.get(shown.size() - 1);
            assertTrue(String.valueOf(shown), player instanceof PodcastPlayerFragment);

            // from the fastest down, so each touch sets a new ratio
            int[] options = {R.id.two_speed, R.id.one_half_speed, R.id.normal_speed, R.id.half_speed};
            // Ratios are compared with delta 0, so they must match exactly; 2, 1.5, 1 and 0.5 are
            // all exact in float.
            float[] ratios = {2f, 1.5f, 1f, 0.5f};
            for (int i = 0; i < options.length; i++) {
                // No idle comes between opening, choosing and checking, so the dialog shows, the
                // ratio is set and the dialog closes within the touch calls.
                PageTestSupport.touch(player.getView().findViewById(R.id.speed));
                Dialog speed = ShadowDialog.getLatestDialog();
                PageTestSupport.touch(speed.findViewById(options[i]));
                assertEquals(ratios[i], FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio(), 0f);
                assertFalse(speed.isShowing());
            }
            // a touch outside the panel
            PageTestSupport.touch(player.getView().findViewById(R.id.speed));
            Dialog speed = ShadowDialog.getLatestDialog();
            assertTrue(speed.isShowing());
            // The point (10, 10) of the dialog window's decor view lies outside the speed panel;
            // the ratio must stay at the 0.5 set by the loop's last pass.
            PageTestSupport.touch(speed.getWindow().getDecorView(), 10, 10);
            assertFalse(speed.isShowing());
            assertEquals(0.5f, FlowBizServiceProvider.getFlowPlayCtrl().getPlaySpeedRatio(), 0f);
        } finally {
            // Stops and releases the player singleton even on failure, so the show is not still
            // playing when the next test starts.
            FlowMusicPlayer.getInstance().stopAndRelease();
        }
    }

    /**
     * idleFor moves the main looper's clock on by millis and runs every task due by then, delayed
     * ones included.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
