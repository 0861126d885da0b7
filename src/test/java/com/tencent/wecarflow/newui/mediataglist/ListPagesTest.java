/*
 * Starts the app with the content API's replies staged per endpoint, opens the list pages by route
 * or by touching main screen cards, and checks what each page lists, what it plays and which
 * requests it sends. Pages opened by route come back from app.open; pages opened from a card are
 * read with app.top(). Requests are read by draining the mock server's queue with takeRequest,
 * which gives null once nothing arrives in time, or through HomeTabContentTest.requests. Playing
 * is checked through PlayListManager's current media id.
 */
package com.tencent.wecarflow.newui.mediataglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.albumlist.FlowAlbumListFragment;
import com.tencent.wecarflow.newui.hotsinger.HotSingerFragment;
import com.tencent.wecarflow.newui.mainpage.FlowMainPageTabFragment;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.newui.widget.FlowSingerItem;
import com.tencent.wecarflow.newui.widget.FlowSongItem;
import com.tencent.wecarflow.playback2.PlayListManager;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The list pages as the router opens them in the started app, their entries from the content API. */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ListPagesTest {

    /**
     * Opens the charts, singers and albums pages by route and checks that each lists names from
     * its own replies.
     */
    @Test
    public void ranksSingersAndAlbumsListTheirEntries() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Replies for the three pages: chart groups and one chart, singer areas, types and
            // list, and the album square.
            app.replies.put("gettoplistgroup", "{\"errcode\":0,\"top_list_groups\":[{\"group_id\":\"g1\",\"group_name\":\"Pop charts\"}]}");
            app.replies.put("gettoplist", "{\"errcode\":0,\"content_rollout_items\":[{\"content\":{\"id\":\"r1\",\"title\":\"Hot 100\"},"
                    + "\"songs\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\"}]}]}");
            app.replies.put("getsingertype", "{\"errcode\":0,\"area_list\":[{\"type_id\":\"a1\",\"type_name\":\"Mainland\"}],"
                    + "\"type_list\":[{\"type_id\":\"t1\",\"type_name\":\"Bands\"}]}");
            app.replies.put("getsingerlist", "{\"errcode\":0,\"total\":1,\"singers\":[{\"singer_id\":\"sg1\",\"singer_name\":\"Singer A\"}]}");
            app.replies.put("getsonglistsquare", "{\"errcode\":0,\"contents\":[{\"id\":\"al1\",\"title\":\"Evening Jazz\"}]}");
            app.start();
            // One parameter map serves all three routes and grows as it goes, so the singers and
            // albums pages also receive the title and source given for the charts.
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("title", "Charts");
            Fragment ranks = app.open("qflow_rank", params);
            // The fragment's string is the message, so a wrong page names itself.
            assertTrue(String.valueOf(ranks), ranks instanceof FlowMediaTagListFragment);
            assertTrue(PageTestSupport.showsText(ranks.getView(), "Pop charts"));
            assertTrue(PageTestSupport.showsText(ranks.getView(), "Hot 100"));

            Fragment singers = app.open("qflow_singers", params);
            assertTrue(String.valueOf(singers), singers instanceof HotSingerFragment);
            assertTrue(PageTestSupport.showsText(singers.getView(), "Bands"));
            assertTrue(PageTestSupport.showsText(singers.getView(), "Singer A"));

            // The album page also gets an album id and isAutoPlay false, added to the map the
            // earlier pages used.
            params.put("albumId", "cat-1");
            params.put("isAutoPlay", false);
            Fragment albums = app.open("qflow_music_sheet", params);
            assertTrue(String.valueOf(albums), albums instanceof FlowAlbumListFragment);
            assertTrue(PageTestSupport.showsText(albums.getView(), "Evening Jazz"));
        }
    }

    /**
     * Opens favourites and history by route; favourites must ask for its song list by the id the
     * server gave.
     */
    @Test
    public void favouritesAndHistoryListTheirSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfavoritepagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Liked songs\"}]}");
            // the user's own "like" song list, then its songs
            app.replies.put("getsonglistself", "{\"errcode\":0,\"data\":[{\"diss_id\":77,\"source_info\":\"src\"}]}");
            // The list's id, 77, comes back as a number in getsonglistself; the request checked
            // below must send it as the string "77", together with the source_info "src" that came
            // with it.
            app.replies.put("getsonglistdetail", "{\"errcode\":0,\"total\":1,\"basic_info\":{\"id\":\"77\"},\"song_list\":[{\"song_id\":\"f1\","
                    + "\"song_name\":\"Loved Song\",\"singer_name\":\"Singer C\",\"playable\":1,\"user_own_rule\":1}]}");
            app.replies.put("gethistorypagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Played songs\"}]}");
            app.replies.put("getmusichistory", "{\"errcode\":0,\"total\":1,\"items\":[{\"song_id\":\"h1\","
                    + "\"song_name\":\"Played Before\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1}]}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("tabIndex", 0);
            params.put("taskId", 0);
            params.put("playDirect", false);
            Fragment favourites = app.open("qflow_like_page", params);
            assertTrue(String.valueOf(favourites), favourites instanceof FlowMediaTagListFragment);
            assertTrue(PageTestSupport.showsText(favourites.getView(), "Liked songs"));
            // its songs tab asks for the songs of the list that the server named, and lists them
            assertTrue(PageTestSupport.showsText(favourites.getView(), "Loved Song"));
            String detail = null;
            // Reads every request recorded so far without waiting, keeping the body of the last
            // one sent to getsonglistdetail; if none was sent, detail stays null.
            for (RecordedRequest r; (r = app.server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                if (r.getPath().endsWith("/getsonglistdetail")) {
                    detail = r.getBody().readUtf8();
                }
            }
            assertTrue(detail, detail.contains("\"dissid\":\"77\"") && detail.contains("\"source_info\":\"src\""));

            // History's route takes classicType and isAutoPlay on top of the favourites
            // parameters.
            params.put("classicType", 0);
            params.put("isAutoPlay", false);
            Fragment history = app.open("qflow_history_page", params);
            assertTrue(String.valueOf(history), history instanceof FlowMediaTagListFragment);
            assertTrue(PageTestSupport.showsText(history.getView(), "Played songs"));
            // the history page (not favourites) asks for the played songs and lists them
            assertTrue(PageTestSupport.showsText(history.getView(), "Played Before"));
        }
    }

    /** Touches the main screen's card with the title and gives the page that opens. */
    private static Fragment openByCard(PageTestSupport app, MainActivity activity, String title) {
        // Looks for the card's text among the main tab fragment's views and touches it; the page
        // on top afterwards is taken as the one that card opened.
        View main = PageTestSupport.find(activity.getSupportFragmentManager(), FlowMainPageTabFragment.class).getView();
        PageTestSupport.touch(PageTestSupport.withText(main, title));
        return app.top();
    }

    /**
     * The history page from the main screen's card, by touch: a tab shows its page, play-all plays the list from its
     * first song, a row plays its song, a touch on the title bar's empty part (over the main screen's search box)
     * stays on the page, and back leaves it.
     */
    @Test
    public void historyPageTabsRowsPlayAllAndBackActByTouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Served before start, since this page is reached by touching a card on the main
            // screen.
            app.serveFixedCards();
            // Two tabs, so the pager has a second page to move to and back from.
            app.replies.put("gethistorypagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Played songs\"},"
                    + "{\"id\":1,\"title\":\"Played albums\"}]}");
            // Two songs by the same singer; h1 comes first, so play-all must start there, and the
            // row "Played Again" is h2.
            app.replies.put("getmusichistory", "{\"errcode\":0,\"total\":2,\"items\":["
                    + "{\"song_id\":\"h1\",\"song_name\":\"Played Before\",\"singer_id\":\"sb\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1},"
                    + "{\"song_id\":\"h2\",\"song_name\":\"Played Again\",\"singer_id\":\"sb\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1}]}");
            MainActivity activity = app.start();
            Fragment history = openByCard(app, activity, "Played lately");
            // The tag starts with the route name, which tells which page the card opened.
            assertTrue(history.getTag(), history.getTag().startsWith("qflow_history_page"));
            View page = history.getView();

            ViewPager pager = page.findViewById(R.id.flow_view_pager);
            pager.setCurrentItem(1); // a swipe, onto the albums tab's page not yet built
            // Idle lets the page reached by the swipe be built before its tab title is touched.
            PageTestSupport.idle();
            // Touching a tab's title moves the pager to it: first 1, then back to 0.
            PageTestSupport.touch(PageTestSupport.withText(page, "Played albums"));
            assertEquals(1, pager.getCurrentItem());
            PageTestSupport.touch(PageTestSupport.withText(page, "Played songs"));
            assertEquals(0, pager.getCurrentItem());

            PageTestSupport.touch(page.findViewById(R.id.history_playAll_btn_card));
            assertEquals("h1", PlayListManager.getInstance().getCurrentMedia().getItemId());
            PageTestSupport.touch(PageTestSupport.withText(page, "Played Again"));
            assertEquals("h2", PlayListManager.getInstance().getCurrentMedia().getItemId());

            // The main screen's search box lies under the history page's title bar; the touch must
            // land on the page, so history stays on top.
            PageTestSupport.touch(activity.findViewById(R.id.search_input));
            assertSame(history, app.top());

            // The title bar button leaves the page, so something else is now on top.
            PageTestSupport.touch(page.findViewById(R.id.title_bar_btn_card));
            assertNotSame(history, app.top());
        }
    }

    /**
     * The likes page from the main screen's card, by touch: edit shows the edit bar, select-all selects the songs,
     * delete asks to confirm, and cancel leaves the edit mode.
     */
    @Test
    public void likesPageEditSelectAllDeleteAndCancelActByTouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.serveFixedCards();
            app.replies.put("getfavoritepagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Liked songs\"}]}");
            app.replies.put("getsonglistself", "{\"errcode\":0,\"data\":[{\"diss_id\":77,\"source_info\":\"src\"}]}");
            // Two liked songs, so select-all must give a count of 2.
            app.replies.put("getsonglistdetail", "{\"errcode\":0,\"total\":2,\"basic_info\":{\"id\":\"77\"},\"song_list\":["
                    + "{\"song_id\":\"f1\",\"song_name\":\"Loved Song\",\"singer_name\":\"Singer C\",\"playable\":1,\"user_own_rule\":1},"
                    + "{\"song_id\":\"f2\",\"song_name\":\"Loved Again\",\"singer_name\":\"Singer C\",\"playable\":1,\"user_own_rule\":1}]}");
            MainActivity activity = app.start();
            Fragment likes = openByCard(app, activity, "My favourites");
            assertTrue(likes.getTag(), likes.getTag().startsWith("qflow_like_page"));
            View page = likes.getView();
            View editBar = page.findViewById(R.id.flow_page_edit);

            // The edit button shows the edit bar.
            PageTestSupport.touch(page.findViewById(R.id.history_edit_btn_card));
            assertEquals(View.VISIBLE, editBar.getVisibility());
            PageTestSupport.touch(page.findViewById(R.id.flow_selectedAll_area));
            // The delete label carries the number selected in parentheses; with select-all, both
            // songs are ticked.
            assertEquals("\u5220\u9664(2)", ((TextView) page.findViewById(R.id.flow_delete_count)).getText().toString());
            PageTestSupport.touch(page.findViewById(R.id.flow_delete_use));
            // Delete removes nothing at once; it opens the dialog tagged deleteDialog.
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("deleteDialog"));
            // Back closes the dialog, and idle lets it go before the cancel touch.
            activity.onBackPressed();
            PageTestSupport.idle();

            PageTestSupport.touch(page.findViewById(R.id.flow_delete_cancel));
            // Cancel hides the edit bar and brings the edit button back.
            assertEquals(View.GONE, editBar.getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.history_edit_btn_card).getVisibility());
        }
    }

    /**
     * The history page in edit mode, by touch: a ticked row touched again is unticked and the count follows; delete
     * sends only the ids still ticked.
     */
    @Test
    public void historyEditUnticksARowTouchedAgainAndDeletesOnlyTheTicked() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.serveFixedCards();
            app.replies.put("gethistorypagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Played songs\"}]}");
            app.replies.put("getmusichistory", "{\"errcode\":0,\"total\":2,\"items\":["
                    + "{\"song_id\":\"h1\",\"song_name\":\"Played Before\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1},"
                    + "{\"song_id\":\"h2\",\"song_name\":\"Played Again\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1}]}");
            MainActivity activity = app.start();
            View page = openByCard(app, activity, "Played lately").getView();
            TextView count = page.findViewById(R.id.flow_delete_count);

            PageTestSupport.touch(page.findViewById(R.id.history_edit_btn_card));
            // In edit mode, a row touch ticks the row instead of playing it, so the count reads 1.
            PageTestSupport.touch(PageTestSupport.withText(page, "Played Before"));
            assertEquals("\u5220\u9664(1)", count.getText().toString());
            PageTestSupport.touch(PageTestSupport.withText(page, "Played Before"));
            // Touched again, the row is unticked, and at zero the label shows no count.
            assertEquals("\u5220\u9664", count.getText().toString());
            PageTestSupport.touch(PageTestSupport.withText(page, "Played Again"));
            // Ticking the other row brings the count back to 1, now for h2 only.
            assertEquals("\u5220\u9664(1)", count.getText().toString());

            // Empties the mock server's queue of earlier requests, so the loop below reads only
            // those sent after the delete.
            while (app.server.takeRequest(10, TimeUnit.MILLISECONDS) != null) {
            }
            PageTestSupport.touch(page.findViewById(R.id.flow_delete_use));
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("deleteDialog");
            // The touch goes to the dialog's left button, which this test expects to send the
            // delete.
            PageTestSupport.touch(dialog.getDialog().findViewById(R.id.leftBtnCv));
            String deleted = null;
            // Keeps the path and body of the last request whose body names h2; the check then asks
            // that it names no h1.
            for (RecordedRequest r; (r = app.server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
                String body = r.getBody().readUtf8();
                deleted = body.contains("h2") ? r.getPath() + " " + body : deleted;
            }
            assertTrue(deleted, deleted != null && !deleted.contains("h1"));
        }
    }

    private static String song(PageTestSupport app, String id, String name) {
        // Gives one playable song's JSON with a 60-second play time and a play url on the mock
        // server named after the id: song(app, "c1", "Chart Song") points at c1.wav.
        return "{\"song_id\":\"" + id + "\",\"song_name\":\"" + name + "\",\"singer_id\":\"sa\",\"singer_name\":\"Singer A\",\"playable\":1,"
                + "\"user_own_rule\":1,\"song_play_time\":60,\"song_play_url\":\"" + app.server.url(id + ".wav") + "\"}";
    }

    /** A chart's card on the charts page, by touch: its play area plays the chart, a touch elsewhere on it opens it. */
    @Test
    public void aChartCardsPlayAreaPlaysItAndTheRestOfTheCardOpensIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("gettoplistgroup", "{\"errcode\":0,\"top_list_groups\":[{\"group_id\":\"g1\",\"group_name\":\"Pop charts\"}]}");
            // The chart's card comes with no songs; c1 appears only in the detail reply, so the
            // play check below also shows that the detail was fetched.
            app.replies.put("gettoplist", "{\"errcode\":0,\"content_rollout_items\":[{\"content\":{\"id\":\"r1\",\"title\":\"Hot 100\","
                    + "\"item_type\":\"music_top_list\",\"media_type\":\"music\",\"playable\":1},\"songs\":[]}]}");
            app.replies.put("gettoplistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"r1\",\"title\":\"Hot 100\"},\"song_list\":["
                    + song(app, "c1", "Chart Song") + "],\"total\":1,\"offset\":1}");
            MainActivity activity = app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("title", "Charts");
            Fragment ranks = app.open("qflow_rank", params);
            View card = PageTestSupport.withText(ranks.getView(), "Hot 100");
            // Walks up from the title text to the enclosing FlowCommonCard, so the play button and
            // title found below belong to this card.
            while (!(card instanceof FlowCommonCard)) {
                card = (View) card.getParent();
            }
            PageTestSupport.touch(card.findViewById(R.id.cardBtn));
            // c1 is the only song in the detail reply, so it must be current after play.
            assertEquals("c1", PlayListManager.getInstance().getCurrentMedia().getItemId());
            PageTestSupport.touch(card.findViewById(R.id.title));
            String opened = null;
            // Keeps the page argument of the last fragment that has arguments; fragments without
            // any leave the value as it was.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                opened = f.getArguments() == null ? opened : f.getArguments().getString("page");
            }
            assertEquals("qflow_detail_toplist", opened);
        }
    }

    /** The new songs page, by touch: a row plays its song, another row's add-next asks for that song to queue it. */
    @Test
    public void aNewSongRowPlaysItsSongAndItsAddNextQueuesIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getnewtracktag", "{\"errcode\":0,\"new_track_tags\":[{\"tag_id\":\"nt1\",\"tag_name\":\"Fresh\"}]}");
            // Total 6 with offset 3 leaves three more songs, so the list has another page to load.
            app.replies.put("getnewtrack", "{\"errcode\":0,\"basic_info\":{\"id\":\"nt1\",\"title\":\"Fresh\"},\"song_list\":["
                    + song(app, "n1", "New One") + "," + song(app, "n2", "New Two") + "," + song(app, "n3", "New Three")
                    + "],\"total\":6,\"offset\":3}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("tagId", "nt1");
            View page = app.open("qflow_detail_newsongtracklist", params).getView();
            // A row touch plays that row's song.
            PageTestSupport.touch(PageTestSupport.withText(page, "New Two"));
            assertEquals("n2", PlayListManager.getInstance().getCurrentMedia().getItemId());
            View row = PageTestSupport.withText(page, "New Three");
            while (!(row instanceof FlowSongItem)) {
                row = (View) row.getParent();
            }
            HomeTabContentTest.requests(app);
            PageTestSupport.touch(row.findViewById(R.id.add_next_icon));
            String asked = HomeTabContentTest.requests(app);
            // Add-next asks for song info by that row's id, with an empty song_mid.
            assertTrue(asked, asked.contains("/getsonginfobatch {\"song_mid\":\"\",\"song_id\":\"n3\""));

            // the next page's rows follow, and their add-next queues their own song
            app.replies.put("getnewtrack", "{\"errcode\":0,\"basic_info\":{\"id\":\"nt1\",\"title\":\"Fresh\"},\"song_list\":["
                    + song(app, "n4", "New Four") + "," + song(app, "n5", "New Five") + "," + song(app, "n6", "New Six")
                    + "],\"total\":6,\"offset\":6}");
            ((SmartRefreshLayout) page.findViewById(R.id.song_list_refresh_layout)).autoLoadMore();
            // The reply was swapped before the load, so it gives n4 to n6, with offset 6 equal to
            // total 6; idles until "New Five" shows, stopping after ten seconds even if it never
            // does.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                    && !PageTestSupport.showsText(page, "New Five"); ) {
                PageTestSupport.idle();
            }
            row = PageTestSupport.withText(page, "New Five");
            while (!(row instanceof FlowSongItem)) {
                row = (View) row.getParent();
            }
            HomeTabContentTest.requests(app);
            PageTestSupport.touch(row.findViewById(R.id.add_next_icon));
            asked = HomeTabContentTest.requests(app);
            assertTrue(asked, asked.contains("/getsonginfobatch {\"song_mid\":\"\",\"song_id\":\"n5\""));
        }
    }

    /**
     * The singers page, by touch: an entry of the area bar and one of the type bar each ask for their singers, whom the
     * page lists; a singer's quick-play area asks for the singer's songs; a touch on the page where it has nothing of
     * its own stays on it.
     */
    @Test
    public void theSingersPagesFiltersAskForTheirSingersAndASingersQuickPlayAreaPlaysIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Areas a1 "Any" and a2 "Mainland", types t1 and t2 "Bands"; the first request below
            // shows that the page starts on type t1.
            app.replies.put("getsingertype", "{\"errcode\":0,\"area_list\":[{\"type_id\":\"a1\",\"type_name\":\"Any\"},"
                    + "{\"type_id\":\"a2\",\"type_name\":\"Mainland\"}],\"type_list\":[{\"type_id\":\"t1\",\"type_name\":\"All kinds of singers\"},"
                    + "{\"type_id\":\"t2\",\"type_name\":\"Bands\"}]}");
            app.replies.put("getsingerlist", "{\"errcode\":0,\"total\":2,\"singers\":[{\"singer_id\":\"sg1\",\"singer_name\":\"Singer A\"},"
                    + "{\"singer_id\":\"sg2\",\"singer_name\":\"Singer B\"}]}");
            MainActivity activity = app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            View page = app.open("qflow_singers", params).getView();
            HomeTabContentTest.requests(app);
            PageTestSupport.touch(PageTestSupport.withText(page, "Mainland"));
            String asked = HomeTabContentTest.requests(app);
            // Touching "Mainland" changes only the area; the type stays t1.
            assertTrue(asked, asked.contains("/getsingerlist {\"type\":\"t1\",\"area\":\"a2\""));
            PageTestSupport.touch(PageTestSupport.withText(page, "Bands"));
            asked = HomeTabContentTest.requests(app);
            // Touching "Bands" changes the type and keeps area a2.
            assertTrue(asked, asked.contains("/getsingerlist {\"type\":\"t2\",\"area\":\"a2\""));
            // Walks up to the FlowSingerItem holding Singer B's name, so the quick-play area
            // touched next is that singer's own.
            View singer = PageTestSupport.withText(page, "Singer B");
            while (!(singer instanceof FlowSingerItem)) {
                singer = (View) singer.getParent();
            }
            PageTestSupport.touch(singer.findViewById(R.id.card_btn));
            asked = HomeTabContentTest.requests(app);
            // Quick-play asks for sg2's info in hot order.
            assertTrue(asked, asked.contains("/getsingerinfo {\"order\":\"hot\",\"singer_id\":\"sg2\""));
            // Last, a touch on the page's empty area must stay on the singers page.
            PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, HotSingerFragment.class);
        }
    }
}
