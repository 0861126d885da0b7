/*
 * Drives the search page of the running app by touch, starting from the main screen's search bar.
 * `searchBlue` serves hot words, a search tab and one playable song, then searches "blue" and
 * returns the page's root view. One test checks how the home list lays out the history and hot
 * words, clears the history, and searches a hot word. The other checks the play-all button's
 * layout and playback. Each test stores its `PageTestSupport` in `app` before calling
 * `searchBlue`, which reads it.
 */
package com.tencent.wecarflow.newui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The search page's home list (history and hot words) and the songs tab's play-all button, by touch from the app's
 * start: the search bar opens the page, a search by its button puts the words in the history.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchHomeTest {

    /**
     * Set at the start of each test and read by `searchBlue` and `searched`; it is closed by the
     * test's try-with-resources.
     */
    private PageTestSupport app;

    /** Starts the app, serves hot words and a found song, opens the search page by its bar and searches "blue". */
    private View searchBlue() throws Exception {
        app.serveFixedCards();
        app.replies.put("hotsearchv2", "{\"errcode\":0,\"item_list\":[{\"name\":\"ferry song\",\"source_info\":\"a\"},"
                + "{\"name\":\"lantern\",\"source_info\":\"b\"},{\"name\":\"harbor\",\"source_info\":\"c\"},"
                + "{\"name\":\"night train\",\"source_info\":\"d\"}]}");
        app.replies.put("getsearchpagetab", "{\"errcode\":0,\"tabs\":[{\"id\":1,\"title\":\"Songs\"}]}");
        // The song's play URLs point at a file on the test's mock server, so playback fetches it
        // locally.
        String url = app.server.url("/files/s7.wav").toString();
        String song = "{\"song_id\":\"s7\",\"song_name\":\"Blue Train\",\"singer_id\":\"sg7\",\"singer_name\":\"Singer C\","
                + "\"playable\":1,\"user_own_rule\":1,\"song_play_time\":2,\"song_play_url\":\"" + url + "\",\"song_play_url_standard\":\"" + url + "\"}";
        app.replies.put("search", "{\"errcode\":0,\"songlist\":[" + song + "],\"total\":1,\"offset\":1}");
        // play-all asks for the songs' playing details first
        app.replies.put("getsonginfobatch", "{\"errcode\":0,\"songlist\":[" + song + "]}");
        MainActivity activity = app.start();
        // The page is opened by touching the main screen's bar, as a user would, not by starting
        // the fragment directly.
        PageTestSupport.touch(activity.findViewById(R.id.search_input));
        Fragment page = app.top();
        assertTrue(String.valueOf(page), page instanceof FlowSearchMainFragment);
        View root = page.getView();
        EditText box = root.findViewById(R.id.search_edit_text);
        // The box is focused before the text is set, and the idle lets the text-change handling
        // run before the search button is touched.
        box.requestFocus();
        box.setText("blue");
        PageTestSupport.idle();
        PageTestSupport.touch(root.findViewById(R.id.search_btn));
        // Waits on nothing further: the result pager must already show the found song's name,
        // proving the search ran.
        assertTrue(PageTestSupport.showsText(root.findViewById(R.id.search_result_pager_container), "Blue Train"));
        return root;
    }

    /**
     * Back on the home list (the box's clear button), the history block is as tall as its words and the hot words
     * lie below it within the list, each rank number beside its word; the clear button (a word beside the history)
     * clears the history, and a hot word searches itself.
     */
    @Test
    public void homeListShowsHistoryAndHotWordsAndItsClearButtonClearsTheHistory() throws Exception {
        try (PageTestSupport started = new PageTestSupport()) {
            app = started;
            View root = searchBlue();
            PageTestSupport.touch(root.findViewById(R.id.search_icon_fail));
            View list = root.findViewById(R.id.search_main_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            // "blue" is the only history word, put there by the search just made.
            View history = PageTestSupport.withText(list, "blue");
            assertNotNull("history word", history);
            View hot = PageTestSupport.withText(list, "night train");
            assertNotNull("hot word", hot);
            Rect listArea = area(list);
            Rect historyArea = area(history);
            Rect hotArea = area(hot);
            // The hot word must start at or below the history's bottom and lie whole inside the
            // list.
            assertTrue("hot word " + hotArea + " below the history " + historyArea + " in the list " + listArea,
                    hotArea.top >= historyArea.bottom && listArea.contains(hotArea));
            for (String word : new String[]{"ferry song", "night train"}) {
                View text = PageTestSupport.withText(list, word);
                // The rank number is found inside the word's own parent, so each rank is checked
                // against its own word.
                View index = ((View) text.getParent()).findViewById(R.id.search_hot_index);
                Rect indexArea = area(index);
                Rect textArea = area(text);
                // The rank must have a size and end left of the word, and the two vertical ranges
                // must overlap so they sit on one row.
                assertTrue(word + ": rank " + indexArea + " beside the word " + textArea, !indexArea.isEmpty()
                        && indexArea.right <= textArea.left && indexArea.top < textArea.bottom && textArea.top < indexArea.bottom);
            }

            View clear = root.findViewById(R.id.search_history_clear_button);
            assertTrue(PageTestSupport.showsText(clear, root.getContext().getString(R.string.clear)));
            Rect clearArea = area(clear);
            // The clear button must be larger than 40 px each way and must not overlap the history
            // layout.
            assertTrue("clear button " + clearArea + " beside the history " + area(root.findViewById(R.id.search_history_layout)),
                    clearArea.width() > 40 && clearArea.height() > 40
                            && !Rect.intersects(clearArea, area(root.findViewById(R.id.search_history_layout))));
            PageTestSupport.touch(clear);
            assertFalse("history gone", PageTestSupport.showsText(list, "blue"));
            // The default "[]" also covers a removed key, so this passes whether the stored
            // history was emptied or deleted.
            assertEquals("[]", MMKV.defaultMMKV().getString("search_history", "[]"));
            assertTrue(PageTestSupport.showsText(list, "night train"));

            // Drains earlier search requests so the next call returns only the hot word's search.
            searched();
            PageTestSupport.touch(PageTestSupport.withText(list, "lantern"));
            String asked = searched();
            // The hot word itself, quoted, appears in the new search body.
            assertTrue(asked, asked.contains("\"lantern\""));
        }
    }

    /** The songs tab's play-all button shows its icon beside its word, and a touch plays the songs found. */
    @Test
    public void playAllShowsItsIconBesideItsWordAndPlays() throws Exception {
        try (PageTestSupport started = new PageTestSupport()) {
            app = started;
            View root = searchBlue();
            View button = root.findViewById(R.id.search_mixed_play_button);
            assertEquals(View.VISIBLE, button.getVisibility());
            Rect icon = area(button.findViewById(R.id.play_button_icon));
            Rect word = area(button.findViewById(R.id.play_button_text));
            assertTrue("icon " + icon + " beside the word " + word, !icon.isEmpty() && !word.isEmpty()
                    && icon.right <= word.left && area(button).contains(icon) && area(button).contains(word));
            PageTestSupport.touch(button);
            // Playback starts asynchronously, so the check waits until the player reports song s7.
            FlowMusicPlayerTest.await(() -> "s7".equals(playing()));
            assertEquals("s7", playing());
        }
    }

    /**
     * Window-coordinate rectangle of the view, used for every side-by-side and above-below
     * comparison.
     */
    private static Rect area(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String playing() {
        FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        // Returns an empty string rather than null when nothing is playing, so the equality checks
        // never dereference null.
        return media == null || media.getId() == null ? "" : media.getId().getId();
    }

    /** The bodies of the searches asked for since the last call. */
    private String searched() throws InterruptedException {
        StringBuilder b = new StringBuilder();
        // Polls the mock server with a 10 ms timeout until none is left, which consumes every
        // recorded request; only bodies of paths ending in "/search" are kept, one per line.
        for (RecordedRequest r; (r = app.server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            b.append(r.getPath().endsWith("/search") ? r.getBody().readUtf8() + "\n" : "");
        }
        return b.toString();
    }
}
