/*
 * Plays news through the whole app, both by quick play and by a voice request on a running app.
 * The headline audio is served as generated WAV files. The news helper registers the three files
 * with the support server and builds the JSON list that points at them, and each test splices that
 * list into a canned reply. assertPlays waits until one file has been fetched, the player is
 * playing and the play list sits at the expected index. Each test uses its own letter prefix, so
 * files fetched in an earlier test cannot satisfy a later test's wait.
 */
package com.tencent.wecarflow.quickplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.player.NewsPlayerFragment;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * News play their voice_summary, the headline's audio, as the item's URL with the music strategy: quick-played news
 * play item by item, next and previous on the news player page play the next and the one before; a voice request for
 * the news (where 1) on a running app plays the found headlines' audio from its index (ColdVoiceStartTest: on a start).
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewsPlayTest {

    /**
     * Three headlines whose audio the server serves (the first one second long), named by the letter: each test's own,
     * as the player keeps the last item started, which a test before it in this process left.
     */
    private static String news(PageTestSupport app, String n) {
        // Builds a JSON array fragment, with no enclosing braces, so that callers can splice it
        // into a larger reply.
        StringBuilder list = new StringBuilder();
        String[] titles = {"Rain today", "Bridge opens", "Late trains"};
        for (int i = 0; i < 3; i++) {
            // Only the first file is short (length 1), so it ends during the first wait and the
            // player moves on to the second item. The other two files are long enough (length 300)
            // to keep playing while the touches are checked.
            app.files.put(n + (i + 1) + ".wav", FlowMusicPlayerTest.wav(i == 0 ? 1 : 300));
            // Doc ids and file names count from 1, for example "q1" and "q1.wav", while play-list
            // indexes count from 0.
            list.append(i == 0 ? "" : ",").append("{\"docid\":\"").append(n).append(i + 1).append("\",\"title\":\"")
                    .append(titles[i]).append("\",\"voice_summary\":\"").append(app.server.url("/" + n + (i + 1) + ".wav")).append("\"}");
        }
        // For prefix "q", this returns "\"newslist\":[{...q1...},{...q2...},{...q3...}]".
        return "\"newslist\":[" + list + "]";
    }

    /** The headline at the index plays: its audio fetched, the player playing. */
    private static void assertPlays(PageTestSupport app, String n, int index) throws InterruptedException {
        // Maps the 0-based index to the file name, so index 2 with prefix "q" means "q3.wav".
        String file = n + (index + 1) + ".wav";
        FlowMusicPlayerTest.await(() -> app.fetched.contains(file) && PlayController.getInstance().isPlaying()
                && PlayListManager.getInstance().getCurrentIndex() == index);
        // The conditions of the wait are asserted again one by one, so a failure names the
        // condition that did not hold, with the fetched list as the message.
        assertTrue(app.fetched.toString(), app.fetched.contains(file));
        assertEquals(index, PlayListManager.getInstance().getCurrentIndex());
        assertTrue(PlayController.getInstance().isPlaying());
    }

    @Test
    public void quickPlayedNewsPlayTheirAudioItemByItemAndNextAndPreviousByTouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            app.replies.put("getnewslistdetailv2", "{\"errcode\":0," + news(app, "q") + "}");
            MainActivity activity = app.start();
            BookReadAloudTest.quickPlay("news", "top1", "Morning news");
            // The first headline must play before the test relies on it ending on its own.
            assertPlays(app, "q", 0);
            // at the end of its audio the next headline plays
            assertPlays(app, "q", 1);

            Fragment page = BookReadAloudTest.openPlayerPage(app, activity);
            assertTrue(String.valueOf(page), page instanceof NewsPlayerFragment);
            // From index 1, touching next moves to index 2, the third headline.
            PageTestSupport.touch(page.getView().findViewById(R.id.next));
            assertPlays(app, "q", 2);
            assertTrue(PageTestSupport.showsText(page.getView(), "Late trains"));
            // The record of the second file's earlier fetch is dropped, so the wait that follows
            // can only pass on a fresh fetch caused by touching previous.
            app.fetched.remove("q2.wav");
            PageTestSupport.touch(page.getView().findViewById(R.id.pre));
            assertPlays(app, "q", 1);
        }
    }

    @Test
    public void aVoiceRequestForTheNewsOnARunningAppPlaysTheFoundHeadlinesFromItsIndex() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // a later run: the agreement given and the permissions granted, as the voice request's handling waits for them
            OwnServices.laterRun(RuntimeEnvironment.getApplication());
            // nowIndex 1 in the semantics reply makes playback start at the second headline,
            // "r2.wav", rather than the first.
            app.replies.put("semantics", "{\"errcode\":0,\"type\":\"news\",\"nowIndex\":1," + news(app, "r") + "}");
            MainActivity activity = app.start();
            // The request reaches the already started activity as a new intent carrying where 1
            // and the semantic JSON.
            app.controller.newIntent(new Intent(activity, MainActivity.class).putExtra("where", 1)
                    .putExtra("semantic", "{\"domain\":\"news\",\"query\":\"播放新闻\"}"));
            assertPlays(app, "r", 1);
            // The whole found list is loaded, even though playback starts in its middle.
            assertEquals(3, PlayListManager.getInstance().getSize());
        }
    }
}
