/*
 * Tests the detail pages in the started app through PageTestSupport. Each test puts canned replies
 * into app.replies, keyed by API name, then starts the app. It opens a router page with the
 * parameters from detail, and checks the page's class and the texts it shows. The interaction
 * tests first make sure a touch lands on the page rather than the main screen below it. They then
 * press rows and buttons and check the play list, the album manager, the pager or the requests
 * sent. SONGS and TABS are the reply fragments shared by several tests.
 */
package com.tencent.wecarflow.newui.detailpage;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.music.qqmusic.FlowDetailQQMusicSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.singer.FlowDetailSingerFragment;
import com.tencent.wecarflow.newui.detailpage.music.singeralbum.SingerAlbumSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.toprank.TopRankSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.FlowPodcastBookDetailFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.PodcastRadioDetailFragment;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/** The detail pages as the router opens them in the started app, their content from the content API. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class DetailPagesTest {

    /**
     * A JSON fragment with songs s1 and s2, total 2 and offset 2, spliced into reply bodies. Tests
     * change it with replace; for example, the album play test replaces the closing part to add s3
     * and make the total 3.
     */
    private static final String SONGS = "\"song_list\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\","
            + "\"singer_id\":\"sg-A\",\"singer_name\":\"Singer A\",\"playable\":1,\"user_own_rule\":1},{\"song_id\":\"s2\",\"song_name\":\"Second Song\","
            + "\"singer_id\":\"sg-B\",\"singer_name\":\"Singer B\",\"playable\":1,\"user_own_rule\":1}],\"total\":2,\"offset\":2";

    /**
     * Two tabs with ids 0 and 1, so the main screen has a second tab at position 1, under the
     * page.
     */
    private static final String TABS = "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
            + "{\"id\":1,\"title\":\"Music\"}]}";

    /** The tab at the position in the tab bar (a FlowTabView). */
    private static View tab(View tabBar, int position) {
        // getChildAt counts only the laid-out children of the tab bar's list, so position refers
        // to tabs currently on screen.
        return ((RecyclerView) tabBar.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /**
     * Touches the page where the main screen's second tab (Music) lies beneath it, an empty part of the page
     * above its title: the page takes the touch, the main screen keeps its tab and the page stays on top.
     */
    private static void touchEmptyPartOverTheMusicTab(PageTestSupport app, Fragment page) {
        // A touch at the main screen's Music tab should be taken by the page above it. The Music
        // fragment must then be either absent or not visible.
        PageTestSupport.touch(tab(app.controller.get().findViewById(R.id.flow_tab_view), 1));
        FlowMusicTabFragment music = PageTestSupport.find(app.controller.get().getSupportFragmentManager(),
                FlowMusicTabFragment.class);
        assertTrue("the touch reached the main screen's tab", music == null || !music.isVisible());
        List<Fragment> shown = app.controller.get().getSupportFragmentManager().getFragments();
        // The opened page must still be the last fragment the activity holds.
        assertSame(page, shown.get(shown.size() - 1));
    }

    /** The row of the page's song list at the position. */
    private static View row(View list, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out; the assertion then
        // names the missing row.
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Whether the server was asked for the API (the last segment of the path) since the last look. */
    private static boolean requested(PageTestSupport app, String api) throws InterruptedException {
        // Takes every request recorded since the last call, waiting 100 ms for each, so each call
        // covers only new requests. The query is cut off before matching, so
        // "/contentsvc/opermysonglist?x=1" matches the API "opermysonglist".
        boolean found = false;
        for (RecordedRequest r; (r = app.server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            found |= r.getPath().split("\\?")[0].endsWith("/" + api);
        }
        return found;
    }

    private static String currentSong() {
        return PlayListManager.getInstance().getCurrentItem().getItemId();
    }

    /**
     * Route parameters: the id under the given key, action 2 and the title.
     */
    private static Map<String, Object> detail(String key, String id, String title) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, id);
        params.put("action", 2);
        params.put("title", title);
        return params;
    }

    @Test
    public void chartPageListsTheChartsSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("gettoplistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"rank-26\",\"title\":\"Hot 100\"},"
                    + SONGS + "}");
            app.start();
            Fragment page = app.open("qflow_detail_toplist", detail("albumId", "rank-26", "Charts"));
            assertTrue(String.valueOf(page), page instanceof TopRankSonglistFragment);
            assertTrue(PageTestSupport.showsText(page.getView(), "Hot 100"));
            // The second song must appear inside the song list view itself, not just anywhere on
            // the page.
            assertTrue(PageTestSupport.showsText(page.getView().findViewById(R.id.song_list_view), "Second Song"));
        }
    }

    @Test
    public void albumAndSonglistPagesListTheirSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getmusicalbuminfo", "{\"errcode\":0,\"basic_info\":{\"id\":\"al-1\",\"title\":\"Blue Album\"},"
                    + SONGS + "}");
            app.replies.put("getsonglistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"sl-1\",\"title\":\"Road Mix\"},"
                    + SONGS.replace("First Song", "Road Song") + "}");
            app.start();
            Fragment album = app.open("qflow_detail_album", detail("albumId", "al-1", "Album"));
            assertTrue(String.valueOf(album), album instanceof SingerAlbumSonglistFragment);
            assertTrue(PageTestSupport.showsText(album.getView(), "Blue Album"));
            assertTrue(PageTestSupport.showsText(album.getView().findViewById(R.id.song_list_view), "First Song"));

            Map<String, Object> params = detail("albumId", "sl-1", "Songlist");
            // The songlist route is opened with favorable set to true.
            params.put("favorable", true);
            Fragment songlist = app.open("qflow_detail_songlist", params);
            assertTrue(String.valueOf(songlist), songlist instanceof FlowDetailQQMusicSonglistFragment);
            assertTrue(PageTestSupport.showsText(songlist.getView(), "Road Mix"));
            assertTrue(PageTestSupport.showsText(songlist.getView().findViewById(R.id.song_list_view), "Road Song"));
        }
    }

    @Test
    public void singerPageShowsTheSingerAndSongs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getsingerinfo", "{\"errcode\":0,\"singer\":{\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                    + "\"song_num\":2},\"songlist\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\",\"playable\":1}],\"offset\":1}");
            app.start();
            Fragment page = app.open("qflow_detail_singer", detail("singerId", "sg-1", "Singer"));
            assertTrue(String.valueOf(page), page instanceof FlowDetailSingerFragment);
            assertTrue(PageTestSupport.showsText(page.getView(), "Singer A"));
            assertTrue(PageTestSupport.showsText(page.getView(), "First Song"));
        }
    }

    @Test
    public void podcastAndRadioPagesListTheirEpisodes() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // A plain success with no history, so the book and radio pages load without a
            // last-played item.
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            app.replies.put("getbookinfo", "{\"errcode\":0,\"book\":{\"id\":\"bk-1\",\"book_name\":\"Night Tales\","
                    + "\"chapters_info\":[{\"chapter_uid\":\"c1\",\"chapter_idx\":1,\"title\":\"Chapter One\"}]},"
                    + "\"total\":1,\"offset\":1}");
            app.replies.put("getshowlist", "{\"errcode\":0,\"basic_info\":{\"id\":\"rd-1\",\"title\":\"Morning Radio\"},"
                    + "\"show_list\":[{\"show_id\":\"p1\",\"show_name\":\"Episode One\"}],\"total\":1,\"offset\":1}");
            app.start();
            Fragment book = app.open("qflow_detail_booklist", detail("albumId", "bk-1", "Book"));
            assertTrue(String.valueOf(book), book instanceof FlowPodcastBookDetailFragment);
            assertTrue(PageTestSupport.showsText(book.getView(), "Night Tales"));
            assertTrue(PageTestSupport.showsText(book.getView(), "Chapter One"));

            Fragment radio = app.open("qflow_detail_radiolist", detail("albumId", "rd-1", "Radio"));
            assertTrue(String.valueOf(radio), radio instanceof PodcastRadioDetailFragment);
            assertTrue(PageTestSupport.showsText(radio.getView(), "Morning Radio"));
            assertTrue(PageTestSupport.showsText(radio.getView(), "Episode One"));
        }
    }

    @Test
    public void radioPageOfAFavouredAlbumOffersToCancelTheSave() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getlastplayinfo", "{\"errcode\":0}");
            // subscribe_status 1 marks the radio album as saved. The like button's first option
            // should then be the cancel-save text.
            app.replies.put("getshowlist", "{\"errcode\":0,\"basic_info\":{\"id\":\"rd-1\",\"title\":\"Morning Radio\","
                    + "\"subscribe_status\":1},\"show_list\":[{\"show_id\":\"p1\",\"show_name\":\"Episode One\"}],\"total\":1,\"offset\":1}");
            app.start();
            Fragment radio = app.open("qflow_detail_radiolist", detail("albumId", "rd-1", "Radio"));
            assertTrue(PageTestSupport.showsText(radio.getView(), "Episode One"));
            FlowCardView like = radio.getView().findViewById(R.id.likeBtn);
            assertEquals(radio.getString(R.string.flow_refresh_access_type_cancel_save), like.getAccessInfoList().get(0).getDisplayText());
        }
    }

    @Test
    public void bookPageWithAHistoryChapterOfNoWordCountListsItsChapters() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // The history points at chapter uid 7 at offset 30; the book's only chapter has uid
            // "7". The chapter data carries no word count field.
            app.replies.put("getlastplayinfo", "{\"errcode\":0,\"last_play_index\":1,\"last_play_chapter_uid\":7,"
                    + "\"last_play_chapter_offset\":30}");
            app.replies.put("getbookinfo", "{\"errcode\":0,\"book\":{\"id\":\"bk-1\",\"book_name\":\"Night Tales\","
                    + "\"chapters_info\":[{\"chapter_uid\":\"7\",\"chapter_idx\":1,\"title\":\"Chapter One\"}]},"
                    + "\"total\":1,\"offset\":1}");
            app.start();
            Fragment book = app.open("qflow_detail_booklist", detail("albumId", "bk-1", "Book"));
            assertTrue(PageTestSupport.showsText(book.getView(), "Chapter One"));
        }
    }

    @Test
    public void songlistPageRowPlaysItsSongAndLikeLikesTheList() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", TABS);
            app.replies.put("getsonglistdetail", "{\"errcode\":0,\"basic_info\":{\"id\":\"sl-1\",\"title\":\"Road Mix\"},"
                    + SONGS + "}");
            app.replies.put("opermysonglist", "{\"errcode\":0}");
            app.start();
            Map<String, Object> params = detail("albumId", "sl-1", "Songlist");
            params.put("favorable", true);
            Fragment page = app.open("qflow_detail_songlist", params);
            touchEmptyPartOverTheMusicTab(app, page);

            // Row 1 holds s2, so touching it should make s2 the current song.
            PageTestSupport.touch(row(page.getView().findViewById(R.id.list_view), 1));
            assertEquals("Second Song", "s2", currentSong());
            // This call only drains earlier requests, so the check after the like sees only the
            // request the like sent.
            requested(app, "opermysonglist");
            PageTestSupport.touch(page.getView().findViewById(R.id.likeBtn));
            assertTrue("the like asks to save the list", requested(app, "opermysonglist"));
        }
    }

    @Test
    public void albumPagePlayAllPlaysTheListAndAddNextQueuesTheSong() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", TABS);
            app.replies.put("getmusicalbuminfo", "{\"errcode\":0,\"basic_info\":{\"id\":\"al-1\",\"title\":\"Blue Album\"},"
                    + SONGS.replace("}],\"total\":2,\"offset\":2", "},{\"song_id\":\"s3\",\"song_name\":\"Third Song\","
                    + "\"singer_id\":\"sg-C\",\"singer_name\":\"Singer C\",\"playable\":1,\"user_own_rule\":1}],\"total\":3,\"offset\":3") + "}");
            // Song info for s3, the song that add-next puts into the play list.
            app.replies.put("getsonginfobatch", "{\"errcode\":0,\"songlist\":[{\"song_id\":\"s3\",\"song_name\":\"Third Song\","
                    + "\"singer_id\":\"sg-C\",\"singer_name\":\"Singer C\",\"playable\":1,\"user_own_rule\":1}]}");
            app.start();
            Fragment page = app.open("qflow_detail_album", detail("albumId", "al-1", "Album"));
            touchEmptyPartOverTheMusicTab(app, page);

            // Play all should set the album to al-1 and start at its first song, s1.
            PageTestSupport.touch(page.getView().findViewById(R.id.playBtn));
            assertEquals("al-1", PlayAlbumManager.getInstance().getAlbumId());
            assertEquals("s1", currentSong());
            // Add-next on row 2, which holds s3, keeps s1 current and puts s3 right after it.
            PageTestSupport.touch(row(page.getView().findViewById(R.id.list_view), 2).findViewById(R.id.add_next_icon));
            assertEquals("s1", currentSong());
            PlayListManager list = PlayListManager.getInstance();
            assertEquals("Third Song is next", "s3", list.getItem(list.getCurrentIndex() + 1).getItemId());
        }
    }

    @Test
    public void singerPageTabsSwitchBetweenSongsAndAlbums() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", TABS);
            app.replies.put("getsingerinfo", "{\"errcode\":0,\"singer\":{\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                    + "\"song_num\":2},\"songlist\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\",\"playable\":1}],\"offset\":1}");
            app.start();
            Fragment page = app.open("qflow_detail_singer", detail("singerId", "sg-1", "Singer"));
            touchEmptyPartOverTheMusicTab(app, page);

            View tabs = page.getView().findViewById(R.id.singer_media_type_tab);
            ViewPager pager = page.getView().findViewById(R.id.detail_singer_pager);
            // Touching tab 1 should switch the pager to item 2, and touching tab 0 should bring it
            // back to item 0.
            PageTestSupport.touch(tab(tabs, 1));
            assertEquals("the albums by hot", 2, pager.getCurrentItem());
            PageTestSupport.touch(tab(tabs, 0));
            assertEquals("the songs by hot", 0, pager.getCurrentItem());
        }
    }

    @Test
    public void singerPageSortChoiceOpensAtTheFirstTapAfterATouchElsewhereClosedIt() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", TABS);
            app.replies.put("getsingerinfo", "{\"errcode\":0,\"singer\":{\"singer_id\":\"sg-1\",\"singer_name\":\"Singer A\","
                    + "\"song_num\":2},\"songlist\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\",\"playable\":1}],\"offset\":1}");
            app.start();
            Fragment page = app.open("qflow_detail_singer", detail("singerId", "sg-1", "Singer"));
            View selector = page.getView().findViewById(R.id.detail_singer_sort_selector);
            PageTestSupport.touch(selector);
            // The latest popup the application shows is taken as the sort choice that the selector
            // opened.
            PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the sort choice drops down", choice != null && choice.isShowing());

            // a touch elsewhere on the screen reaches the popup as a touch outside it, which closes it
            long now = SystemClock.uptimeMillis();
            // An ACTION_OUTSIDE event sent to the popup's root view stands for a touch elsewhere
            // on the screen, and should close the popup.
            choice.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
            assertFalse(choice.isShowing());
            PageTestSupport.idle();

            PageTestSupport.touch(selector);
            PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The second tap must show a new popup instance, not the closed one, and it must be
            // showing.
            assertTrue("the next tap on the selector drops the sort choice down again", again != choice && again.isShowing());
        }
    }
}
