package com.tencent.wecarflow.newui.player;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The player page that opens for the album that plays (as the minibar's cover and the launcher's "open player" open
 * it), and the open page turning into the page of each next album's player type, with its play control shown; the music,
 * podcast, news and broadcast player pages take the touches on their empty area, so none reaches the main screen beneath.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerPagesTest {

    /** The test clock starts again at each test while a JVM's statics stay: the last opening is long past, as in a fresh process. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(BasePlayerFragment.class, "lastStartTime", -1000L);
    }

    @Test
    public void eachAlbumTypeOpensItsPlayerPage() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            playASong();

            Object[][] pages = {
                    {BaseAlbumBean.ALBUM_PLAYER_TYPE_RADIO, PodcastPlayerFragment.class},
                    {BaseAlbumBean.ALBUM_PLAYER_TYPE_BOOK, PodcastPlayerFragment.class},
                    {BaseAlbumBean.ALBUM_PLAYER_TYPE_NEWS, NewsPlayerFragment.class},
                    {BaseAlbumBean.ALBUM_PLAYER_TYPE_BROADCAST, BroadcastPlayerFragment.class},
            };
            for (int i = 0; i < pages.length; i++) {
                Object[] page = pages[i];
                BaseAlbumBean album = new BaseAlbumBean();
                album.setAlbumPlayerType((String) page[0]);
                PlayAlbumManager.getInstance().setAlbum(album);
                if (i == 0) {
                    BasePlayerFragment.startPlayerPage(activity);
                }
                // an open player page turns into the page of the album that plays now
                idle(1000);
                List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
                Fragment top = shown.get(shown.size() - 1);
                assertTrue(page[0] + ": " + shown, ((Class<?>) page[1]).isInstance(top));
                View play = top.getView().findViewById(R.id.play);
                assertEquals(View.VISIBLE, play.getVisibility());
                assertTrue(page[0] + " play control has no size", play.getWidth() > 0 && play.getHeight() > 0);
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTouchOnTheEmptyAreaOfEachPlayerPageLeavesTheMainScreenBeneathAsItWas() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            playASong();
            BaseAlbumBean album = new BaseAlbumBean();
            PlayAlbumManager.getInstance().setAlbum(album);
            BasePlayerFragment.startPlayerPage(activity);
            idle(1000);
            PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, MusicPlayerFragment.class);
            // the open page turns into the podcast player for a show
            BaseAlbumBean show = new BaseAlbumBean();
            show.setAlbumPlayerType(BaseAlbumBean.ALBUM_PLAYER_TYPE_RADIO);
            PlayAlbumManager.getInstance().setAlbum(show);
            idle(1000);
            PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, PodcastPlayerFragment.class);
            // and into the news and the broadcast player pages
            Object[][] pages = {{BaseAlbumBean.ALBUM_PLAYER_TYPE_NEWS, NewsPlayerFragment.class},
                    {BaseAlbumBean.ALBUM_PLAYER_TYPE_BROADCAST, BroadcastPlayerFragment.class}};
            for (Object[] page : pages) {
                BaseAlbumBean next = new BaseAlbumBean();
                next.setAlbumPlayerType((String) page[0]);
                PlayAlbumManager.getInstance().setAlbum(next);
                idle(1000);
                PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, (Class<?>) page[1]);
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** A song of a list plays, as the started app plays one. */
    private static void playASong() {
        idle(1000);
        ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\","
                + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}", ContentAreaResponseBean.class);
        PlayListManager.getInstance().resetList(area.getSongList(true));
        PlayListManager.getInstance().playIndex(0);
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
