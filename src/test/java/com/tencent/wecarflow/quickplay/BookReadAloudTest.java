package com.tencent.wecarflow.quickplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.player.PodcastPlayerFragment;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import taes.manager.TaesManager;

/**
 * A book played by quick play from the app's start is read aloud by the offline synthesizer (its stand-in reads
 * silence at about 4.7 characters a second), chapter by chapter, the book player page's play control pausing and
 * resuming the reading; the next chapter's position starts at 0 and the page's bar shows it.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookReadAloudTest {

    private final List<String> asked = new ArrayList<>();

    /** The clock moves on as a device's does, for the given time. */
    static void playFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    static void quickPlay(String type, String id, String title) {
        QuickPlayFeedItem item = new QuickPlayFeedItem();
        item.setId(id);
        item.setTitle(title);
        item.setType(type);
        TaesManager.getInstance().getApi(IQuickPlayContract.class).quickPlay(item, new IQuickPlayContract.QuickPlayCallback() {
            @Override
            public void onPlaySuccess(QuickPlayFeedItem played) {
            }

            @Override
            public void onPlayFailed(QuickPlayFeedItem played, int errorCode, ServerErrorMessage message) {
                throw new AssertionError("quick play failed: " + errorCode);
            }
        });
    }

    /** Whether the server was asked at the API path with a body holding the text. */
    private boolean wasAsked(PageTestSupport app, String api, String part) throws InterruptedException {
        for (RecordedRequest r; (r = app.server.takeRequest(1, TimeUnit.MILLISECONDS)) != null; ) {
            asked.add(r.getPath() + " " + r.getBody().readUtf8());
        }
        for (String request : asked) {
            if (request.contains("/" + api + " ") && request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    static Fragment openPlayerPage(PageTestSupport app, MainActivity activity) {
        PageTestSupport.touch(activity.findViewById(R.id.minibar_icon));
        return app.top();
    }

    @Test
    public void aBookChapterIsReadPausedAndResumedByTouchAndTheNextChapterIsReadAtItsEnd() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            app.replies.put("getbookinfo", "{\"errcode\":0,\"book\":{\"id\":\"bk-1\",\"book_name\":\"Night Tales\","
                    + "\"chapters_info\":[{\"chapter_uid\":\"101\",\"chapter_idx\":1,\"title\":\"Chapter One\"},"
                    + "{\"chapter_uid\":\"102\",\"chapter_idx\":2,\"title\":\"Chapter Two\"}]},\"total\":2,\"offset\":2}");
            app.replies.put("getchapterword", "{\"errcode\":0,\"chapter\":{\"content\":"
                    + "\"Once upon a time! A fox lived here; it ran far away to the hills; and it came back home at night.\"}}");
            MainActivity activity = app.start();
            // the minibar's cover spins while the book is read: frames come as the clock is moved on, and do not move it
            // on 15 ms each themselves, ahead of the reading, which keeps to real time
            ShadowChoreographer.setPaused(true);
            quickPlay("book", "bk-1", "Night Tales");
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            assertTrue(wasAsked(app, "getchapterword", "\"chapters\":\"101\""));
            assertTrue(PlayController.getInstance().isPlaying());
            // chapter 2 is shorter than chapter 1's last two sentences, which are read after the resume
            app.replies.put("getchapterword", "{\"errcode\":0,\"chapter\":{\"content\":\"All slept! The end;\"}}");

            // the first sentence is read, the position moves on with the reading
            playFor(6000);
            long read = PlayController.getInstance().getCurrentPosition();
            assertTrue(read + " ms read of " + PlayController.getInstance().getDuration(),
                    read > 0 && read < PlayController.getInstance().getDuration());

            Fragment page = openPlayerPage(app, activity);
            assertTrue(String.valueOf(page), page instanceof PodcastPlayerFragment);
            PageTestSupport.touch(page.getView().findViewById(R.id.play_btn));
            assertFalse(PlayController.getInstance().isPlaying());
            long paused = PlayController.getInstance().getCurrentPosition();
            playFor(2000);
            assertEquals(paused, PlayController.getInstance().getCurrentPosition());
            assertFalse(wasAsked(app, "getchapterword", "\"chapters\":\"102\""));

            PageTestSupport.touch(page.getView().findViewById(R.id.play_btn));
            assertTrue(PlayController.getInstance().isPlaying());
            // read on to the chapter's end: the next chapter is asked for and read
            for (int i = 0; i < 60 && !wasAsked(app, "getchapterword", "\"chapters\":\"102\""); i++) {
                playFor(500);
            }
            assertTrue(asked.toString(), wasAsked(app, "getchapterword", "\"chapters\":\"102\""));
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
            assertTrue(PlayController.getInstance().isPlaying());
            // chapter 2 starts at 0 (below its first sentence, "All slept!", 10 characters: 2128 ms), the player's bar
            // shows it while that sentence is read, and it moves within its length
            long duration = PlayController.getInstance().getDuration();
            long start = PlayController.getInstance().getCurrentPosition();
            assertTrue(start + " ms of " + duration, start < 2128 && start <= duration);
            playFor(1200);
            View bar = page.getView().findViewById(R.id.seekbar); // its time texts, drawn
            assertNotEquals("00:00/00:00", ReflectionHelpers.getField(bar, "currentTimeText") + "/"
                    + ReflectionHelpers.getField(bar, "totalTimeText"));
            long later = start;
            for (int i = 0; i < 20 && later == start; i++) {
                playFor(500);
                later = PlayController.getInstance().getCurrentPosition();
            }
            assertTrue(later + " ms of " + duration, later > start && later <= duration);
        }
    }
}
