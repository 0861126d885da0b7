/*
 * Drives the search page's mixed-results tab of the running app by touch. `searchFromTheStart`
 * signs in, serves one mixed reply with every block kind, opens search from the main screen,
 * submits "blue" through the keyboard action, and stores the results list in `list`. `block` drags
 * that list until a block of a given view type lies whole inside it, and `items` reads that
 * block's grid cells. The tests then check layout with `assertLaidOut`, and check navigation and
 * playback with `touch`, `assertOpens` and `assertPlays`, each reading the requests a touch made.
 * `tearDown` resets the agreement flag that the setup turns on.
 */
package com.tencent.wecarflow.newui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.newui.detailpage.music.qqmusic.FlowDetailQQMusicSonglistFragment;
import com.tencent.wecarflow.newui.detailpage.music.singer.FlowDetailSingerFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.PodcastRadioDetailFragment;
import com.tencent.wecarflow.newui.hifitab.HifiTabModulesTest;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's mixed results by touch, from the app's start: each block shows its bar (title, count) and then its
 * items side by side across the list; a song row plays its own song and the block's play button the block; a bar
 * opens its kind's tab; a card opens its page and its play area plays it; the direct item opens and quick-plays.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SearchMixedResultsTest {

    /**
     * `app`, `activity` and `list` are all set by `searchFromTheStart`, which must run before any
     * helper that reads them.
     */
    private PageTestSupport app;
    private MainActivity activity;
    private RecyclerView list;

    /** Starts the app, opens search by a touch on the main screen's search box and searches "blue": the mixed tab. */
    private void searchFromTheStart(PageTestSupport support) throws Exception {
        app = support;
        OwnServices.signIn("car1", "u1");
        app.serveFixedCards();
        // The mock server's base URL ends in "/", so song URLs become base plus "s1.wav" and
        // covers base plus "dl9.png".
        String url = app.server.url("/").toString();
        app.replies.put("getsearchpagetab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"All\"},{\"id\":1,\"title\":\"Songs\"},"
                + "{\"id\":2,\"title\":\"Lists\"},{\"id\":3,\"title\":\"Singers\"},{\"id\":4,\"title\":\"Podcasts\"}]}");
        StringBuilder songs = new StringBuilder();
        // Three playable songs, s1 to s3, each 3 long, with one shared singer id.
        for (int i = 1; i <= 3; i++) {
            songs.append(i > 1 ? "," : "").append("{\"song_id\":\"s").append(i).append("\",\"song_name\":\"Song ").append(i)
                    .append("\",\"singer_id\":\"sg\",\"singer_name\":\"Singer ").append(i).append("\",\"playable\":1,\"user_own_rule\":1,")
                    .append("\"song_play_time\":3,\"song_play_url\":\"").append(url).append('s').append(i).append(".wav\"}");
        }
        app.replies.put("getsonginfobatch", "{\"errcode\":0,\"songlist\":[" + songs + "]}");
        // Serves a PNG for each direct list's cover, so the cover check can see a drawable load.
        for (String list : new String[]{"dl9", "dl8"}) {
            app.files.put(list + ".png", HifiTabModulesTest.png());
        }
        // Two direct song lists; only "Willow Sheet" carries a source_info.
        String directLists = "{\"id\":\"dl9\",\"item_type\":\"music_song_list\",\"media_type\":\"music\",\"title\":\"Willow Sheet\",\"sub_title\":\"12 songs\","
                + "\"cover\":\"" + url + "dl9.png\",\"playable\":1,\"source_info\":\"y\"},{\"id\":\"dl8\",\"item_type\":"
                + "\"music_song_list\",\"media_type\":\"music\",\"title\":\"Oak Sheet\",\"sub_title\":\"8 songs\",\"cover\":\"" + url + "dl8.png\",\"playable\":1},";
        // The direct area holds three items (two lists and a podcast), then 3 songs, 2 lists, 2
        // singers and 2 podcast albums, with totals matching each block's count text.
        app.replies.put("mixedsearch", "{\"errcode\":0,\"direct_area_list\":[" + directLists + "{\"id\":\"pd1\",\"item_type\":\"radio_album\","
                + "\"media_type\":\"radio\",\"title\":\"Direct Pod\",\"sub_title\":\"Talk\",\"playable\":1,\"source_info\":\"x\"}],"
                + "\"songlist\":[" + songs + "],\"total_song_num\":3,"
                + "\"songbandlist\":[{\"id\":\"ml1\",\"title\":\"List One\"},{\"id\":\"ml2\",\"title\":\"List Two\"}],\"total_songband_num\":2,"
                + "\"singerlist\":[{\"singer_id\":\"si1\",\"singer_name\":\"Singer One\"},{\"singer_id\":\"si2\",\"singer_name\":\"Singer Two\"}],"
                + "\"total_singer_num\":2,\"albumlist\":[{\"album_id\":\"pa1\",\"album_name\":\"Pod One\",\"playable\":1},"
                + "{\"album_id\":\"pa2\",\"album_name\":\"Pod Two\",\"playable\":1}],\"total_album_num\":2}");
        activity = app.start();
        // the user has agreed to the agreement (a later run), so the covers load
        CommonParams.setAgreementAgreed(true);
        PageTestSupport.touch(activity.findViewById(R.id.search_input));
        View root = app.top().getView();
        EditText box = root.findViewById(R.id.search_edit_text);
        box.requestFocus();
        box.setText("blue");
        PageTestSupport.idle();
        // Submits through the keyboard's search action rather than a button, then idles so the
        // results are bound.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PageTestSupport.idle();
        list = root.findViewById(R.id.mixed_list_recycler_view);
        assertTrue(list != null && list.isShown());
    }

    @After
    public void tearDown() {
        // Resets the flag that `searchFromTheStart` sets, so it does not carry into later tests.
        CommonParams.setAgreementAgreed(false);
    }

    /**
     * Returns left, top, right and bottom in window coordinates, in that order.
     */
    private static int[] box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }

    /** The block of the view type (0 direct, 1 songs, 2 lists, 3 singers, 4 podcasts) dragged into the list's area. */
    private View block(int type) {
        // At most 12 drags before giving up with an AssertionError.
        for (int k = 0; k < 12; k++) {
            int[] area = box(list);
            float mid = (area[1] + area[3]) / 2f;
            View block = null;
            // Takes the first attached child whose view type matches; at most one block per type
            // is expected.
            for (int i = 0; i < list.getChildCount() && block == null; i++) {
                block = list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == type ? list.getChildAt(i) : null;
            }
            // Accepted only when the block lies whole between the list's top and bottom.
            if (block != null && box(block)[1] >= area[1] && box(block)[3] <= area[3]) {
                return block;
            }
            // a finger drags the list so that the block's centre comes to the list's middle
            int first = list.getChildAdapterPosition(list.getChildAt(0));
            // With the block seen, by centres it: a block centred at 500 in a list whose middle is
            // 300 gives by = -200, a drag upward. Unseen, it compares the first attached item's
            // type with the wanted one and drags 200 up or down. This assumes view types ascend
            // down the list.
            float by = block != null ? mid - (box(block)[1] + box(block)[3]) / 2f : list.getAdapter().getItemViewType(first) < type ? -200 : 200;
            // The drag is capped at 200 px each way and sent through the decor view, as a real
            // finger's events would be.
            PageTestSupport.drag(activity.getWindow().getDecorView(), list.getWidth() / 2f, mid, mid + Math.max(-200, Math.min(200, by)));
        }
        throw new AssertionError("block " + type + " not brought into the list's area");
    }

    /** The block's items: the grid's children that are not the spaces of empty cells. */
    private static List<View> items(View block) {
        // Empty grid cells are filled by Space views, so these are skipped to count only real
        // items.
        GridLayout grid = block.findViewById(R.id.search_mixed_line);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(grid.getChildAt(i) instanceof Space)) {
                items.add(grid.getChildAt(i));
            }
        }
        return items;
    }

    private static boolean apart(View a, View b) {
        int[] p = box(a);
        int[] q = box(b);
        // Two boxes are apart when one lies wholly left, right, above or below the other; shared
        // edges count as apart.
        return p[2] <= q[0] || q[2] <= p[0] || p[3] <= q[1] || q[3] <= p[1];
    }

    /**
     * The block's grid is as wide as the list, its items side by side within it; the bar (if any) lies above the grid,
     * its texts (dark on the light page) and the play button (if any) apart.
     */
    private void assertLaidOut(View block, int count, String... barTexts) {
        GridLayout grid = block.findViewById(R.id.search_mixed_line);
        // The grid must span the list's full width.
        assertEquals(list.getWidth(), grid.getWidth());
        List<View> parts = items(block);
        assertEquals(count, parts.size());
        for (View item : parts) {
            // Each item must be larger than 100 by 40 px and lie within the grid's right edge.
            assertTrue(item.getWidth() > 100 && item.getHeight() > 40 && box(item)[0] >= 0 && box(item)[2] <= box(grid)[2]);
        }
        if (barTexts.length > 0) {
            // The bar's bottom must be at or above the grid's top.
            assertTrue(box(block.findViewById(R.id.search_mixed_bar))[3] <= box(grid)[1]);
            for (String text : barTexts) {
                TextView v = (TextView) PageTestSupport.withText(block.findViewById(R.id.search_mixed_bar), text);
                assertNotNull(text, v);
                // The text colour is made opaque so only its RGB counts, and it must reach a
                // contrast ratio of at least 3 against the page colour.
                assertTrue(text, ColorUtils.calculateContrast(v.getCurrentTextColor() | 0xFF000000, 0xFFF4F6F8) >= 3);
                // Bar texts and the play button join the items, so the pairwise check also covers
                // bar against grid and text against text.
                parts.add(v);
            }
            if (block.findViewById(R.id.search_mixed_play_button) != null) {
                parts.add(block.findViewById(R.id.search_mixed_play_button));
            }
        }
        // Compares every pair once, j below i.
        for (int i = 0; i < parts.size(); i++) {
            for (int j = 0; j < i; j++) {
                assertTrue(i + " and " + j + " apart", apart(parts.get(i), parts.get(j)));
            }
        }
    }

    /** A touch on the view; the requests it made. */
    private String touch(View v) throws InterruptedException {
        // Drains earlier requests, touches, and idles, so the result holds only what this touch
        // asked for.
        HomeTabContentTest.requests(app);
        PageTestSupport.touch(v);
        PageTestSupport.idle();
        return HomeTabContentTest.requests(app);
    }

    private static String playing() {
        FlowMediaBasicInfo media = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        // An empty string stands for nothing playing, so comparisons with a song id never meet
        // null.
        return media == null || media.getId() == null ? "" : media.getId().getId();
    }

    private void back() {
        // Sends a full key press, down then up, as hardware back would, instead of calling
        // onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        PageTestSupport.idle();
    }

    /**
     * Each block: its bar (title, count, the songs' play button apart) above its grid, the grid as wide as the list and
     * its items side by side; the songs' play button plays the block from its first song (and pauses it), a song row
     * plays its own song; a touch on a bar opens its kind's tab.
     */
    @Test
    public void eachBlockShowsItsBarThenItsItemsAndTheSongsAndBarsWork() throws Exception {
        try (PageTestSupport support = new PageTestSupport()) {
            searchFromTheStart(support);
            // Counts follow the served reply: three direct items, three songs, then two each of
            // lists, singers and podcasts.
            assertLaidOut(block(0), 3);
            assertLaidOut(block(1), 3, "Songs", "3");
            assertLaidOut(block(2), 2, "Lists", "2");
            assertLaidOut(block(3), 2, "Singers", "2");
            assertLaidOut(block(4), 2, "Podcasts", "2");

            // The songs block's button starts the block from its first song, s1.
            touch(block(1).findViewById(R.id.search_mixed_play_button));
            FlowMusicPlayerTest.await(() -> playing().equals("s1"));
            assertEquals("s1", playing());
            // The second song row plays s2 itself, not the block from the start.
            touch(items(block(1)).get(1));
            FlowMusicPlayerTest.await(() -> playing().equals("s2"));
            assertEquals("s2", playing());
            // s2 was already queued after s1: the album's stored position is s2's
            assertEquals(1, PlayAlbumManager.getInstance().getIndex());
            // the block's button on its playing songs pauses them
            touch(block(1).findViewById(R.id.search_mixed_play_button));
            // A second touch on the button while the block plays pauses it.
            assertTrue(!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());

            // Touching the singers block's title searches "blue" as singers.
            String asked = touch(block(3).findViewById(R.id.search_mixed_title));
            assertTrue(asked, asked.contains("/search {\"w\":\"blue\",\"t\":\"Singer\""));
            // Page 3 is "Singers" in the served tab order (All, Songs, Lists, Singers, Podcasts).
            assertEquals(3, ((ViewPager) app.top().getView().findViewById(R.id.search_result_pager)).getCurrentItem());
        }
    }

    /**
     * A list card opens its page and its play area plays it; so do a singer's; the direct song lists show their texts
     * and covers, open their pages and quick-play; so does the direct podcast.
     */
    @Test
    public void cardsAndTheDirectItemOpenTheirPagesAndTheirPlayAreasPlayThem() throws Exception {
        try (PageTestSupport support = new PageTestSupport()) {
            searchFromTheStart(support);
            // The second list card opens list ml2's page; the first card's play area asks for ml1
            // instead.
            assertOpens(items(block(2)).get(1), FlowDetailQQMusicSonglistFragment.class, "/getsonglistdetail {\"dissid\":\"ml2\"");
            // Lists use a play view with id cardBtn, while singers and direct items use card_btn.
            assertPlays(items(block(2)).get(0).findViewById(R.id.cardBtn), "/getsonglistdetail {\"dissid\":\"ml1\"");
            assertOpens(items(block(3)).get(1), FlowDetailSingerFragment.class, "/getsingerinfo {\"order\":\"hot\",\"singer_id\":\"si2\"");
            assertPlays(items(block(3)).get(0).findViewById(R.id.card_btn), "/getsingerinfo {\"order\":\"hot\",\"singer_id\":\"si1\"");
            View direct = items(block(0)).get(0);
            assertTrue(PageTestSupport.showsText(direct, "Willow Sheet") && PageTestSupport.showsText(direct, "12 songs"));
            ImageView cover = direct.findViewById(R.id.song_item_image);
            // Cover loading is asynchronous and needs the agreement flag set during setup, so the
            // check waits for a drawable.
            FlowMusicPlayerTest.await(() -> cover.getDrawable() != null);
            // The cover request must have reached the mock server, and the image must have loaded.
            assertTrue(app.fetched.toString(), app.fetched.contains("dl9.png") && cover.getDrawable() != null);
            assertOpens(direct, FlowDetailQQMusicSonglistFragment.class, "/getsonglistdetail {\"dissid\":\"dl9\"");
            assertOpens(items(block(0)).get(1), FlowDetailQQMusicSonglistFragment.class, "/getsonglistdetail {\"dissid\":\"dl8\"");
            assertPlays(items(block(0)).get(1).findViewById(R.id.card_btn), "/getsonglistdetail {\"dissid\":\"dl8\"");
            assertPlays(items(block(0)).get(0).findViewById(R.id.card_btn), "/getsonglistdetail {\"dissid\":\"dl9\"");
            // The direct podcast opens its radio detail page; only its id is checked in the
            // request.
            assertOpens(items(block(0)).get(2), PodcastRadioDetailFragment.class, "{\"id\":\"pd1\"");
            // Quick-playing the podcast asks for its last play position by id.
            assertPlays(items(block(0)).get(2).findViewById(R.id.card_btn), "/getlastplayinfo {\"id\":\"pd1\"");
        }
    }

    /**
     * Touches the view, expects the given page on top and the request made, then goes back and
     * expects the search page on top again.
     */
    private void assertOpens(View v, Class<? extends Fragment> page, String request) throws InterruptedException {
        String asked = touch(v);
        assertTrue(page.getSimpleName() + " on top: " + app.top(), page.isInstance(app.top()));
        assertTrue(asked, asked.contains(request));
        back();
        assertTrue(String.valueOf(app.top()), app.top() instanceof FlowSearchMainFragment);
    }

    /** A touch on a play area asks for what it plays and stays on the page. */
    private void assertPlays(View v, String request) throws InterruptedException {
        String asked = touch(v);
        assertTrue(asked, asked.contains(request));
        assertTrue(String.valueOf(app.top()), app.top() instanceof FlowSearchMainFragment);
    }
}
