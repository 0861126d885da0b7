package com.tencent.wecarflow.newui.player;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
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
import com.tencent.wecarflow.cache.LocalDataRepository;
import com.tencent.wecarflow.newui.player.widget.FlowLyricView;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The lyric page as the router opens it in the started app shows the playing song's lyric, line by line (the
 * lyric here is the one saved for the song: the lyric server's address is fixed in the code).
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicLyricFragmentTest {

    @Test
    public void lyricPageListsThePlayingSongsLines() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalDataRepository.getInstance().saveLyricResponse(new Gson().fromJson(
                "{\"song_lyric\":\"[00:01.00]first line\\n[00:05.00]second line\\n[00:09.00]third line\\n\"}",
                LyricResponse.class), "lyric-9");
        ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"lyric-9\",\"song_name\":\"nine\","
                + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}", ContentAreaResponseBean.class);
        PlayListManager.getInstance().resetList(area.getSongList(true));
        PlayListManager.getInstance().playIndex(0);

        FlowRouter.getInstance().navigate(activity, "qflow_player_lyric", Collections.singletonMap("extraAction", (Object) ""));
        Fragment top = null;
        int lines = 0;
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && lines < 3; SystemClock.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            top = shown.get(shown.size() - 1);
            View root = top.getView();
            FlowLyricView lyric = root == null ? null : root.findViewById(R.id.lyric);
            lines = lyric == null ? 0 : lyric.getRecyclerView().getAdapter().getItemCount();
        }
        controller.pause().stop().destroy();
        assertTrue(String.valueOf(top), top instanceof MusicLyricFragment);
        assertEquals(3, lines);
    }
}
