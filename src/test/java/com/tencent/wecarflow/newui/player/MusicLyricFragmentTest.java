/*
 * Robolectric test of the lyric page in a fully started app, where PageTestSupport holds the mock
 * server and the activity controller. It caches a car account, hosts the services, starts
 * MainActivity, plays a one-song list and routes to the lyric page. It then polls until three rows
 * exist and confirms from the recorded requests that the lyric was asked for this song. Finally it
 * pushes progress ticks through PlayController and feeds setLyrics directly to check which row is
 * current and when the list hides.
 */
package com.tencent.wecarflow.newui.player;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.player.widget.FlowLyricView;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.FlowApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The lyric page as the router opens it in the started app shows the playing song's lyric as the
 * lyric server gives it, line by line, and the player's position moves its current line.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class MusicLyricFragmentTest {

    /** The line drawn as the current one (in the larger text), or null. */
    private static String currentLine(RecyclerView list) {
        // Scans only the rows currently attached to the RecyclerView and keeps the one with the
        // largest text size. On a tie the earlier row stays; with no children the result is null.
        TextView current = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.view_lyric_text);
            if (current == null || line.getTextSize() > current.getTextSize()) {
                current = line;
            }
        }
        return current == null ? null : current.getText().toString();
    }

    @Test
    public void lyricPageShowsTheServedLyricAndFollowsThePlayPosition() throws Exception {
        try (PageTestSupport page = new PageTestSupport()) {
            // Replies are keyed by "getlyric"; the served lyric has three timed lines, at 1 s, 5 s
            // and 9 s.
            page.replies.put("getlyric",
                    "{\"errcode\":0,\"song_lyric\":\"[00:01.00]first line\\n[00:05.00]second line\\n[00:09.00]third line\\n\"}");
            // a later start: the car's account is cached, the start hands it on and starts the player
            WeCarAccount account = new WeCarAccount();
            account.setWeCarId("car7");
            // The account is cached before host() is called, and awaitAccountReady must report
            // true before the activity is built.
            new AccountCacheMgrImpl().setAccount(account);
            OwnServices.host(RuntimeEnvironment.getApplication());
            assertTrue(OwnServices.awaitAccountReady());
            page.controller = Robolectric.buildActivity(MainActivity.class).setup();
            PageTestSupport.idle();
            ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"lyric-9\",\"song_name\":\"nine\","
                    + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}", ContentAreaResponseBean.class);
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);

            // The returned fragment is whatever sits on top after routing, so its type is only
            // asserted after the wait below.
            Fragment top = page.open("qflow_player_lyric", Collections.singletonMap("extraAction", ""));
            RecyclerView list = null;
            // Polls for up to 10 s of wall-clock time, idling the looper on each pass, until the
            // lyric view's list exists and has at least three rows.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                    && (list == null || list.getAdapter().getItemCount() < 3); PageTestSupport.idle()) {
                View root = top.getView();
                FlowLyricView lyric = root == null ? null : root.findViewById(R.id.lyric);
                list = lyric == null ? null : lyric.getRecyclerView();
            }
            assertTrue(String.valueOf(top), top instanceof MusicLyricFragment);
            assertEquals(3, list.getAdapter().getItemCount());
            // takeRequest blocks until the server has a request; earlier requests are skipped
            // until one whose path ends in "/getlyric" comes up.
            RecordedRequest asked = page.server.takeRequest();
            while (!asked.getPath().endsWith("/getlyric")) {
                asked = page.server.takeRequest();
            }
            // The lyric request's JSON body has to name the playing song, "lyric-9".
            assertTrue(asked.getBody().readUtf8().contains("\"song_id\":\"lyric-9\""));

            // the player's progress ticks
            PlayController.getInstance().notifyProgress(6_000, 60_000);
            PageTestSupport.idle();
            assertEquals("second line", currentLine(list));
            PlayController.getInstance().notifyProgress(10_000, 60_000);
            PageTestSupport.idle();
            assertEquals("third line", currentLine(list));

            // a song without lyric after one with: its text replaces the lines, also a text shown before those lines
            FlowLyricView lyric = top.getView().findViewById(R.id.lyric);
            LyricRowBean row = new LyricRowBean();
            row.setText("a line");
            // The sequence goes from no rows, to two rows, to no rows again. Its last state must
            // leave the list INVISIBLE even though rows were shown before.
            lyric.setLyrics(null, "no lyric");
            lyric.setLyrics(Arrays.asList(row, row), "");
            lyric.setLyrics(null, "no lyric");
            assertEquals(View.INVISIBLE, list.getVisibility());
        }
    }
}
