/*
 * Robolectric test that drives the started main activity through the minibar's life, from hidden
 * to visible to working buttons. Play state lives in the PlayListManager, PlayAlbumManager and
 * PlayModeManagerProxy singletons, which the test changes directly instead of going through the
 * UI. Posted and delayed work only runs when the paused main looper is idled, so every change is
 * followed by an idle before its effect is checked. The steps must run in the order shown: empty
 * list, then play, then next, then cover tap.
 */
package com.tencent.wecarflow.newui.minibar;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.newui.player.MusicPlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.PlayModeManagerProxy;
import com.tencent.wecarflow.response.ContentAreaResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * The minibar on the started finder screen: hidden while nothing is listed, shown once a list plays; its next button
 * skips to the next song and its cover opens the player page.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowMinibarTest {

    @Test
    public void minibarAppearsWhenTheListPlaysAndItsButtonsWork() throws Exception {
        // Runs before setup(), which takes the activity through create, start and resume.
        OwnServices.host(RuntimeEnvironment.getApplication());
        // PlayListManager is a singleton that outlives any single test, so a list left by an
        // earlier test is cleared here; the hidden-minibar check needs an empty list.
        PlayListManager.getInstance().clearPlayList();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            // Advances the main looper's clock by 1000 ms and runs whatever was posted or delayed
            // up to then.
            idle(1000);
            FlowMinibar minibar = activity.findViewById(R.id.minibar_new);
            // Any state other than VISIBLE passes, whether GONE or INVISIBLE.
            assertNotEquals(View.VISIBLE, minibar.getVisibility());

            ContentAreaResponseBean area = new Gson().fromJson(
                    "{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"},{\"song_id\":\"2\",\"song_name\":\"two\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}",
                    ContentAreaResponseBean.class);
            // getSongList(true) turns the two parsed entries into play list items; playIndex(0)
            // makes "one" the current song.
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);
            idle(1000);
            assertEquals(View.VISIBLE, minibar.getVisibility());

            // the player's play modes (the app's player init sets them up once its framework is ready, which this
            // sandbox's start doesn't reach)
            PlayModeManagerProxy.getInstance().init(activity);
            // next: the second song of the list
            assertTrue(minibar.findViewById(R.id.minibar_next).performClick());
            idle(500);
            // One next from index 0 moves to index 1, which is "two", the second and last parsed
            // song.
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());

            // the cover opens the player page of the album that plays
            BaseAlbumBean album = new BaseAlbumBean();
            // The music player type is why the topmost fragment is expected to be a
            // MusicPlayerFragment.
            album.setAlbumPlayerType(BaseAlbumBean.ALBUM_PLAYER_TYPE_MUSIC);
            PlayAlbumManager.getInstance().setAlbum(album);
            // Puts 250 ms of clock time between the album change and the tap on the cover.
            SystemClock.sleep(250);
            minibar.findViewById(R.id.minibar_icon).performClick();
            idle(1000);
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            // The last fragment in the manager's list is taken as the page on top; the whole list
            // is the failure message.
            Fragment top = shown.get(shown.size() - 1);
            assertTrue(String.valueOf(shown), top instanceof MusicPlayerFragment);
            // The play control being visible shows that the player page's view was inflated, not
            // only that the fragment was added.
            assertEquals(View.VISIBLE, top.getView().findViewById(R.id.play).getVisibility());
        } finally {
            // The activity is torn down even when an assertion fails, so no live activity carries
            // into the next test.
            controller.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        // Every wait in this test goes through this helper, so time moves only on the main
        // looper's shadow clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
