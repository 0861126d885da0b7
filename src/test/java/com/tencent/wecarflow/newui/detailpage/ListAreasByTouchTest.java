/*
 * Works list pages by touch in the started app. The song and show entries built here carry play
 * URLs under the local server's /files path. Each test seeds replies, then opens the page through
 * the router or reaches it from a card on the main screen. It touches a row and reads the shared
 * play list's current item. The radio test also opens the chapter dialog and recreates the
 * activity. The fun-song test confirms the clear dialog and checks that the list gives way to the
 * splash.
 */
package com.tencent.wecarflow.newui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.mixedflow.FlowDetailMixedflowFragment;
import com.tencent.wecarflow.newui.detailpage.music.funsong.FlowDetailFunSongFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.PodcastRadioDetailFragment;
import com.tencent.wecarflow.newui.mainpage.FlowMainPageTabFragment;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.widget.ChapterSelectDialog;
import com.tencent.wecarflow.playback2.PlayListManager;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The right parts of the mixed-flow and the radio detail pages as the router opens them in the started app, worked by
 * touch: a row plays its item, the radio page's total button opens the chapter dialog; the fun-song page from the main
 * screen's requests card.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListAreasByTouchTest {

    /**
     * Builds one playable song object whose two play URLs are both the server's "/files/<id>.wav";
     * for id "mx1" that is a URL ending in "/files/mx1.wav". id and name are pasted in raw, so
     * they must not contain quotes.
     */
    private static String song(PageTestSupport app, String id, String name) {
        return "{\"song_id\":\"" + id + "\",\"song_name\":\"" + name + "\",\"singer_id\":\"sg-A\",\"singer_name\":\"Singer A\",\"playable\":1,"
                + "\"user_own_rule\":1,\"song_play_time\":2,\"song_play_url\":\"" + app.server.url("/files/" + id + ".wav")
                + "\",\"song_play_url_standard\":\"" + app.server.url("/files/" + id + ".wav") + "\"}";
    }

    /**
     * Builds one show object with a numeric id n (unquoted), a 60-second duration and a single
     * "high" play URL under "/files/<id>.wav".
     */
    private static String show(PageTestSupport app, String id, String name, int n) {
        return "{\"show_id\":\"" + id + "\",\"show_name\":\"" + name + "\",\"id\":" + n + ",\"show_duration\":60,"
                + "\"play_url\":{\"high\":\"" + app.server.url("/files/" + id + ".wav") + "\"}}";
    }

    /** The row of the list at the position, once laid out. */
    private static View row(View list, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String current() {
        return PlayListManager.getInstance().getCurrentItem().getItemId();
    }

    @Test
    public void mixedFlowPageListsItsItemsAndARowPlaysIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Each disc_list entry wraps a song under "song" with type "song", and basic_info's
            // item_type matches the mixedType route parameter below.
            app.replies.put("getmixeditemlist", "{\"errcode\":0,\"total\":2,\"offset\":2,\"basic_info\":{\"id\":\"mf1\","
                    + "\"title\":\"Mixed Ride\",\"item_type\":\"fun_radio\"},\"disc_list\":["
                    + "{\"type\":\"song\",\"id\":\"mx1\",\"song\":" + song(app, "mx1", "Harbor Lights") + "},"
                    + "{\"type\":\"song\",\"id\":\"mx2\",\"song\":" + song(app, "mx2", "Night Ferry") + "}]}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("albumId", "mf1");
            params.put("mixedType", "fun_radio");
            params.put("sourceInfo", "");
            Fragment page = app.open("qflow_detail_mixed_flow", params);
            assertTrue(String.valueOf(page), page instanceof FlowDetailMixedflowFragment);
            View list = page.getView().findViewById(R.id.list_view);
            // The second item's name is checked in the list before its row is touched.
            assertTrue(PageTestSupport.showsText(list, "Night Ferry"));

            PageTestSupport.touch(row(list, 1));
            // Row 1 is the second item, mx2.
            assertEquals("mx2", current());
        }
    }

    @Test
    public void radioPageRowPlaysItsShowAndTheTotalButtonOpensTheChapters() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            // Shows p1 and p2 carry ids 1 and 2, with sort "asc".
            app.replies.put("getshowlist", "{\"errcode\":0,\"total\":2,\"offset\":2,\"sort\":\"asc\",\"basic_info\":{\"id\":\"rd-1\","
                    + "\"title\":\"Morning Radio\"},\"show_list\":[" + show(app, "p1", "Episode One", 1) + ","
                    + show(app, "p2", "Episode Two", 2) + "]}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("albumId", "rd-1");
            params.put("sourceInfo", "");
            // Only albumId and sourceInfo are passed here, with no action or title.
            Fragment page = app.open("qflow_detail_radiolist", params);
            assertTrue(String.valueOf(page), page instanceof PodcastRadioDetailFragment);
            View list = page.getView().findViewById(R.id.recyclerView);

            PageTestSupport.touch(row(list, 1));
            // An extra idle lets work queued by the touch finish before the current item is read.
            PageTestSupport.idle();
            assertEquals("p2", current());
            PageTestSupport.touch(page.getView().findViewById(R.id.totalButton));
            // The dialog is sought in the page's parent fragment manager; after recreate it is
            // sought in the new activity's manager.
            ChapterSelectDialog chapters = PageTestSupport.find(page.getParentFragmentManager(), ChapterSelectDialog.class);
            assertTrue(String.valueOf(chapters), chapters != null && chapters.getDialog().isShowing());
            // a configuration change makes the dialog again, without its chapters
            app.controller.recreate();
            PageTestSupport.idle();
            assertNotNull(PageTestSupport.find(app.controller.get().getSupportFragmentManager(), ChapterSelectDialog.class));
        }
    }

    /**
     * The requests card of the main screen opens the fun-song page, which lists the requested songs; a row plays its
     * song, and clear, once confirmed, empties the list and turns the page to its splash (the code to scan).
     */
    @Test
    public void funSongPageFromItsCardPlaysARowAndClearTurnsToTheSplash() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Serves the main screen's fixed cards, among which a view with the text "Requests" is
            // touched below.
            app.serveFixedCards();
            app.replies.put("getorderedsonglist", "{\"errcode\":0,\"title\":\"Requests F\",\"songlist\":["
                    + song(app, "fs1", "Harbor Lights") + "," + song(app, "fs2", "Night Ferry") + "]}");
            // clearorderedsonglist answers with errcode 0, so confirming the clear succeeds.
            app.replies.put("clearorderedsonglist", "{\"errcode\":0}");
            MainActivity activity = app.start();
            View main = PageTestSupport.find(activity.getSupportFragmentManager(), FlowMainPageTabFragment.class).getView();
            PageTestSupport.touch(PageTestSupport.withText(main, "Requests"));
            // The fragment on top after the card touch must be the fun-song page.
            Fragment page = app.top();
            assertTrue(String.valueOf(page), page instanceof FlowDetailFunSongFragment);
            View list = page.getView().findViewById(R.id.list_view);
            assertTrue(PageTestSupport.showsText(list, "Night Ferry"));

            // Row 1 is the second requested song, fs2.
            PageTestSupport.touch(row(list, 1));
            assertEquals("fs2", current());
            PageTestSupport.touch(page.getView().findViewById(R.id.detail_funsong_clear_container));
            // The confirmation dialog is found by its tag in the activity's manager; a missing one
            // leaves dialog null and the next line throws.
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FlowCommonDialog");
            // leftBtnCv is the button touched to confirm the clear.
            PageTestSupport.touch(dialog.getDialog().findViewById(R.id.leftBtnCv));
            assertTrue(page.getView().findViewById(R.id.flow_detail_splash).isShown());
            // isShown is false once the list or any ancestor is hidden, so this holds whether the
            // page hides the list or its container.
            assertFalse(list.isShown());
        }
    }
}
