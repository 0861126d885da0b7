/*
 * Drives the search page through the app as a user would. Each test fills the fake server's
 * replies, starts the app, and opens the page either through the router with a hot word or by
 * touching the main screen's search box. It then types, searches and checks what the page shows or
 * what it sent. The helpers below need the page open and its view created before type or search,
 * and each helper idles the app afterwards so replies land before the caller checks. searched
 * drains the requests the fake server recorded and keeps only search bodies, so each call sees
 * just the searches made since the previous one.
 */
package com.tencent.wecarflow.newui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The search page as the search bar opens it: typing gives suggestions, searching gives results or the error. */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchPageTest {

    private static Fragment openSearch(PageTestSupport app) throws Exception {
        app.start();
        // The router name and a hotWord parameter open the page as the search bar does; if
        // anything else comes up, the check below prints that fragment in its message.
        Fragment page = app.open("qflow_search", Collections.singletonMap("hotWord", "jazz"));
        assertTrue(String.valueOf(page), page instanceof FlowSearchMainFragment);
        return page;
    }

    private static void type(Fragment page, String text) {
        EditText box = page.getView().findViewById(R.id.search_edit_text);
        // Focus is taken before the text is set, as it is when a user types into the box.
        box.requestFocus();
        box.setText(text);
        // Runs the work the text change queued, such as the suggestion request and its reply,
        // before the caller looks at the page.
        PageTestSupport.idle();
    }

    /** The keyboard's search key (the search button takes the same path, but clicks are throttled app-wide). */
    private static void search(Fragment page) {
        EditText box = page.getView().findViewById(R.id.search_edit_text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PageTestSupport.idle();
    }

    @Test
    public void typingSuggestsAndSearchingListsTheSongsFound() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Suggestions come as two parallel arrays with one source per item, so two words go
            // with two sources.
            app.replies.put("searchsuggest", "{\"errcode\":0,\"item\":[\"blue train\",\"blue moon\"],\"source_info\":[\"qq\",\"qq\"]}");
            app.replies.put("getsearchpagetab", "{\"errcode\":0,\"tabs\":[{\"id\":1,\"title\":\"Songs\"}]}");
            // A single playable song is the whole result list that the checks below look for.
            app.replies.put("search", "{\"errcode\":0,\"songlist\":[{\"song_id\":\"s7\",\"song_name\":\"Blue Train\","
                    + "\"singer_name\":\"Singer C\",\"playable\":1}],\"total\":1,\"offset\":1}");
            Fragment page = openSearch(app);
            View root = page.getView();

            type(page, "blue");
            View suggestions = root.findViewById(R.id.search_suggestion_list);
            // Typing alone, before any search, is enough to bring up the suggestion list.
            assertEquals(View.VISIBLE, suggestions.getVisibility());
            assertTrue(PageTestSupport.showsText(suggestions, "blue moon"));

            search(page);
            View results = root.findViewById(R.id.search_result_pager_container);
            // After the search the result pager is shown, with the tab title from the
            // getsearchpagetab reply and the song from the search reply.
            assertEquals(View.VISIBLE, results.getVisibility());
            assertTrue(PageTestSupport.showsText(results, "Songs"));
            assertTrue(PageTestSupport.showsText(results, "Blue Train"));
        }
    }

    @Test
    public void searchingOfflineShowsTheErrorView() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            Fragment page = openSearch(app);
            // Going offline only after the page has opened lets the page load normally and makes
            // just the search fail, which the list's error view reports.
            app.offline();
            type(page, "blue");
            search(page);
            assertTrue(PageTestSupport.showsText(page.getView().findViewById(R.id.list_error_view), "Web load fail"));
        }
    }

    /**
     * From the main screen by touch: its search box opens the page; the page's search button searches the typed words,
     * its clear button clears them, and a touch on the search row's empty part (over the main screen's third card)
     * stays on the page.
     */
    @Test
    public void touchesSearchTheTypedWordsClearThemAndStayOnThePage() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // The main screen's cards are needed because this test starts from the main screen and
            // later touches over its third card.
            app.serveFixedCards();
            // the main screen's hot word, which the page takes as its box's hint
            app.replies.put("hotsearch", "{\"errcode\":0,\"item\":[\"jazz\"],\"source_info\":[\"qq\"]}");
            app.replies.put("getsearchpagetab", "{\"errcode\":0,\"tabs\":[{\"id\":1,\"title\":\"Songs\"}]}");
            app.replies.put("search", "{\"errcode\":0,\"songlist\":[{\"song_id\":\"s7\",\"song_name\":\"Blue Train\","
                    + "\"singer_name\":\"Singer C\",\"playable\":1}],\"total\":1,\"offset\":1}");
            MainActivity activity = app.start();
            // A touch on the main screen's search box opens the page, which then sits on top of
            // the app's fragments.
            PageTestSupport.touch(activity.findViewById(R.id.search_input));
            Fragment page = app.top();
            assertTrue(String.valueOf(page), page instanceof FlowSearchMainFragment);
            View root = page.getView();

            type(page, "blue");
            // The button is touched rather than the keyboard's search key, so the typed words go
            // through the button's own path.
            PageTestSupport.touch(root.findViewById(R.id.search_btn));
            View results = root.findViewById(R.id.search_result_pager_container);
            assertEquals(View.VISIBLE, results.getVisibility());
            assertTrue(PageTestSupport.showsText(results, "Blue Train"));

            // The clear button both empties the box and hides the results.
            PageTestSupport.touch(root.findViewById(R.id.search_icon_fail));
            assertEquals("", ((EditText) root.findViewById(R.id.search_edit_text)).getText().toString());
            assertEquals(View.GONE, results.getVisibility());

            // The point 1200, 120 lies in the search row's empty part on this 1280 by 720 mdpi
            // screen, where one pixel is one dp; the page staying on top shows the touch did not
            // reach the card beneath.
            PageTestSupport.touch(root.getRootView(), 1200, 120);
            assertSame(page, app.top());
        }
    }

    /**
     * With no hot word (the main screen's request for one fails), the search button on an empty box searches the box's
     * hint, and then the typed words.
     */
    @Test
    public void withoutAHotWordTheSearchButtonSearchesTheHintThenTheTypedWords() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.serveFixedCards();
            app.replies.put("getsearchpagetab", "{\"errcode\":0,\"tabs\":[{\"id\":1,\"title\":\"Songs\"}]}");
            app.replies.put("search", "{\"errcode\":0,\"songlist\":[{\"song_id\":\"s7\",\"song_name\":\"Blue Train\","
                    + "\"singer_name\":\"Singer C\",\"playable\":1}],\"total\":1,\"offset\":1}");
            MainActivity activity = app.start();
            PageTestSupport.touch(activity.findViewById(R.id.search_input));
            Fragment page = app.top();
            View root = page.getView();
            // The hint is read before anything is typed; String.valueOf turns a missing hint into
            // the text null rather than failing.
            String hint = String.valueOf(((EditText) root.findViewById(R.id.search_edit_text)).getHint());

            PageTestSupport.touch(root.findViewById(R.id.search_btn));
            // Drains the recorded requests, so this holds only the search that the touch on an
            // empty box made.
            String asked = searched(app);
            // The body must hold the hint as a quoted JSON string, so a hint that merely appears
            // inside a longer value does not pass.
            assertTrue(asked, asked.contains("\"" + hint + "\""));
            type(page, "blue");
            PageTestSupport.touch(root.findViewById(R.id.search_btn));
            // Only requests after the first drain are read, so the earlier hint search cannot
            // satisfy this check.
            asked = searched(app);
            assertTrue(asked, asked.contains("\"blue\""));
        }
    }

    /** The bodies of the searches asked for since the last call. */
    private static String searched(PageTestSupport app) throws InterruptedException {
        StringBuilder b = new StringBuilder();
        // takeRequest with a 10 ms timeout returns null once no request is waiting, which ends the
        // loop; every request taken is consumed, whether it is kept or not.
        for (RecordedRequest r; (r = app.server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            // Only paths ending in /search are kept, each body on its own line; other calls such
            // as suggestions or tabs are dropped.
            b.append(r.getPath().endsWith("/search") ? r.getBody().readUtf8() + "\n" : "");
        }
        return b.toString();
    }
}
