/*
 * Drives the whole app under Robolectric to check the book player page's voice choice.
 * PageTestSupport serves canned replies keyed by request name, so a one-chapter book can be
 * quick-played. Once the book is playing, the player page is opened. The test then opens the
 * choice twice, choosing the voice not in use and then the other one. Each round checks the layout
 * and the mark on the current voice, touches a voice, and checks that the tone, the popup and the
 * button's label changed. The order matters, because each round's expected mark comes from the
 * choice made in the round before.
 */
package com.tencent.wecarflow.quickplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.player.PodcastPlayerFragment;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.tts.ToneManger;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A book played by quick play from the app's start: the book player page's AI button opens the voice choice below it,
 * the man's and the woman's voice apart on the screen, each named, the voice in use marked; a touch on each sets its
 * voice, which the button then names, and closes the choice.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class BookVoiceChoiceTest {

    /**
     * Gives the view's bounds in screen pixels, built from its on-screen origin plus its measured
     * size, so views in the popup window and in the activity window can be compared in one space.
     * A view that has not been laid out yields an empty rect, which the asserts below reject.
     */
    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void eachVoiceIsSetByTouch() throws Exception {
        // The support object is closed by try-with-resources, so its server and app state end with
        // the test even when an assert fails.
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            // The last-play request gets a bare success code with no content, so start-up has
            // nothing earlier to resume.
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            // The book id and title match the quick play below, and the single chapter is the one
            // read aloud.
            app.replies.put("getbookinfo", "{\"errcode\":0,\"book\":{\"id\":\"bk-1\",\"book_name\":\"Night Tales\","
                    + "\"chapters_info\":[{\"chapter_uid\":\"101\",\"chapter_idx\":1,\"title\":\"Chapter One\"}]},\"total\":1,\"offset\":1}");
            app.replies.put("getchapterword", "{\"errcode\":0,\"chapter\":{\"content\":\"Once upon a time! A fox lived here.\"}}");
            MainActivity activity = app.start();
            BookReadAloudTest.quickPlay("book", "bk-1", "Night Tales");
            // The page is opened only after playback has started, so the player page that opens is
            // the book's own.
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            Fragment page = BookReadAloudTest.openPlayerPage(app, activity);
            assertTrue(String.valueOf(page), page instanceof PodcastPlayerFragment);

            // the voice not in use first, then the other
            String[] voices = "woman".equals(ToneManger.getInstance().getTone().getValue())
                    ? new String[]{"man", "woman"} : new String[]{"woman", "man"};
            // Each iteration starts from the tone left by the one before, which is why the order
            // above must begin with the voice not in use.
            for (String voice : voices) {
                PageTestSupport.touch(page.getView().findViewById(R.id.btn_ai));
                // The choice is taken as the latest popup window the application shadow recorded,
                // so it must be the one the AI button's touch just opened.
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertNotNull(pop);
                assertTrue(pop.isShowing());
                View man = pop.getContentView().findViewById(R.id.btn_man);
                View woman = pop.getContentView().findViewById(R.id.btn_woman);
                // apart, each with its word and, for the voice in use, its mark
                Rect m = onScreen(man);
                Rect w = onScreen(woman);
                // The decor view's rect stands for the screen, and both buttons must lie fully
                // inside it.
                Rect screen = onScreen(activity.getWindow().getDecorView());
                assertTrue(m + " " + w, !m.isEmpty() && !w.isEmpty() && !Rect.intersects(m, w)
                        && screen.contains(m) && screen.contains(w));
                assertTrue(PageTestSupport.showsText(man, activity.getString(R.string.flow_play_ai_man)));
                assertTrue(PageTestSupport.showsText(woman, activity.getString(R.string.flow_play_ai_woman)));
                // The mark sits on the voice in use, which is the opposite of the voice about to
                // be chosen: choosing the man's voice means the woman's voice is current, so
                // chosen_woman is checked.
                View mark = pop.getContentView().findViewById("man".equals(voice) ? R.id.chosen_woman : R.id.chosen_man);
                assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
                // The mark's rect must lie within the current voice's button: w when choosing the
                // man's voice, m when choosing the woman's.
                assertTrue(("man".equals(voice) ? w : m).contains(onScreen(mark)));

                // One touch must set the tone, close the popup and relabel the button, all checked
                // right after without any wait.
                PageTestSupport.touch("man".equals(voice) ? man : woman);
                assertEquals(voice, ToneManger.getInstance().getTone().getValue());
                assertFalse(pop.isShowing());
                // The AI button's text view shows a fixed label string for the chosen voice.
                assertEquals("man".equals(voice) ? "AI男声" : "AI女声",
                        ((TextView) page.getView().findViewById(R.id.ai_text)).getText().toString());
            }
        }
    }
}
