/*
 * Opens each finder tab by tapping its title, checks what the canned content replies make it show,
 * then checks what its touches ask the server for or open. Helpers build reply JSON: module adds a
 * trailing comma so modules chain, albums and stories make numbered entries, and musicModules
 * serves every music module kind. requests drains the mock server's recorded requests, so a test
 * drains once before a touch and then reads only that touch's calls. touchOpens taps, reads the
 * route and title of the top fragment, and goes back.
 */
package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.newui.broadcasttab.FlowBroadcastMainPageFragment;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabFragment;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.newui.musictab.widget.FlowMusicTabCommonCard;
import com.tencent.wecarflow.newui.player.BroadcastPlayerFragment;
import com.tencent.wecarflow.newui.musictab.widget.FlowSingerCard;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageFragment;
import com.tencent.wecarflow.newui.widget.FlowCommonCard;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The music, HiFi, podcast and radio tabs of the finder screen show the modules the content API serves; a touch on a
 * station's play area plays the station, on the podcast charts opens them, on the stories' quick card plays them.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTabContentTest {

    /** Taps the tab bar's entry with the title and gives the tab's fragment. */
    private static <T extends Fragment> T open(MainActivity activity, String title, Class<T> type) {
        // The tab's fragment is looked up after the tap; the assertion names the type if the tap
        // opened no fragment of it.
        PageTestSupport.tap(activity.findViewById(R.id.flow_tab_view), title);
        FragmentManager fm = activity.getSupportFragmentManager();
        T tab = PageTestSupport.find(fm, type);
        assertNotNull(type.getSimpleName(), tab);
        return tab;
    }

    /**
     * Joins every shown TextView's text in brackets, depth first, for failure messages, such as
     * "[Music][Hot singers]".
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            b.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The tab's list, scrolled down line by line until a line shows the text. */
    private static void assertShows(Fragment tab, String text) {
        // The tab's view must hold a RecyclerView; the first one found depth first is used.
        // Scrolling starts at position 1 and stops as soon as the text shows or the last item is
        // reached. If the text never appeared, the final assertion reports every shown text.
        RecyclerView list = list(tab.getView());
        for (int i = 1; !PageTestSupport.showsText(tab.getView(), text) && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            PageTestSupport.idle();
        }
        assertTrue(tab.getClass().getSimpleName() + " shows " + text + ": " + texts(tab.getView()),
                PageTestSupport.showsText(tab.getView(), text));
    }

    /**
     * Depth-first search that returns the first RecyclerView at or below v, or null when there is
     * none.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ends in a comma so calls concatenate. The caller must close the list with one more entry or
     * cut the last comma, as musicModules and the podcast test do.
     */
    private static String module(String name, String title, String items) {
        return PageTestSupport.module(name, title, items) + ",";
    }

    /** A line fills its cards only when the module has an album for each card. */
    private static String albums(String first, int count) {
        // Ids run from a0 to a(count - 1), and only a0 takes the given title. Example: albums("Top
        // Show", 4) gives a0 Top Show, then Album 1 to Album 3.
        StringBuilder b = new StringBuilder("{\"id\":\"a0\",\"title\":\"" + first + "\"}");
        for (int i = 1; i < count; i++) {
            b.append(",{\"id\":\"a").append(i).append("\",\"title\":\"Album ").append(i).append("\"}");
        }
        return b.toString();
    }

    /** Story tracks, one per album, as the podcast tab's story module reads them. */
    private static String stories(String first, int count) {
        // Entry i is album p i with one 60 second show s i. The first show takes the given name
        // and the rest "Story i". The podcast test expects the quick card to ask for p0 and s0,
        // the first entry.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count; i++) {
            b.append(i == 0 ? "" : ",").append("{\"content\":{\"id\":\"p").append(i).append("\",\"title\":\"Album ")
                    .append(i).append("\"},\"tracks\":[{\"show_id\":\"s").append(i).append("\",\"show_name\":\"")
                    .append(i == 0 ? first : "Story " + i).append("\",\"show_index\":\"1\",\"show_duration\":60}]}");
        }
        return b.toString();
    }

    /**
     * The music tab lays out every module line, so the server serves each kind; the daily line shows once the three
     * daily modules come.
     */
    private static String musicModules(boolean daily) {
        // Without daily the three REC modules are left out. Every module string carries its own
        // trailing comma, so the list ends in the empty, skipped entry instead of a dangling
        // comma.
        return "{\"errcode\":0,\"module_list\":[" + (daily
                ? module("REC_DAILY_30", "Daily 30", "\"music_rec_module_items\":[{\"item_sub_name\":\"daily\"}]")
                + module("REC_MILLION_COLLECTIONS", "Collections", "\"music_rec_module_items\":[{\"item_sub_name\":\"million\"}]")
                + module("REC_PLAYLIST", "Playlists", "\"music_rec_module_items\":[{\"item_sub_name\":\"lists\"}]") : "")
                + module("HOT_CHART", "Charts", "\"content_rollout_items\":[{\"content\":{\"id\":\"t1\",\"title\":\"Top Chart\"},\"songs\":[]}]")
                + module("HOT_SINGER", "Hot singers", "\"singers\":[{\"singer_id\":\"sg1\",\"singer_name\":\"Singer M\"}]")
                + module("HOT_RADIO", "Radios", "\"contents\":[{\"id\":\"r1\",\"title\":\"Radio One\",\"media_type\":\"music\",\"item_type\":\"radio\"}]")
                + module("NEW_TRACK", "New songs", "\"new_track_tags\":[{\"tag_sub_name\":\"fresh\"}]")
                + module("CATEGORY", "Categories", "\"song_list_category_tabs\":[{\"category_id\":\"c1\",\"category_title\":\"Jazz\"}]")
                + "{}]}"; // a module without base info is skipped
    }

    @Test
    public void eachTabShowsItsServedModules() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Five tabs, one for each fragment opened below; each tab's module reply is keyed by
            // the call that tab makes.
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":1,\"title\":\"Music\"},{\"id\":7,\"title\":\"HiFi\"},{\"id\":2,\"title\":\"Podcast\"},"
                    + "{\"id\":4,\"title\":\"Radio\"}]}");
            app.replies.put("getmusichomepagemodule", musicModules(true));
            // Eight albums give the Hi-Res line an album for each card; the first, Lossless Album,
            // is the text looked for.
            app.replies.put("gethifihomepagemodule", "{\"errcode\":0,\"module_list\":[{\"module_base_info\":"
                    + "{\"module_id\":\"hp1\",\"module_name\":\"HIRES_PLAYLIST\",\"module_title\":\"Hi-Res lists\"},"
                    + "\"contents\":[" + albums("Lossless Album", 8) + "]}]}");
            app.replies.put("getpodcasthomepagemodule", "{\"errcode\":0,\"module_list\":[{\"module_base_info\":"
                    + "{\"module_id\":\"pb1\",\"module_name\":\"PODCAST_STORY\",\"module_title\":\"Stories\"},"
                    + "\"podcast_rollout_item\":[" + stories("Night Stories", 6) + "]}]}");
            app.replies.put("getbroadcastsfirstpage", "{\"errcode\":0,\"content_items\":[{\"module_base_info\":"
                    + "{\"module_id\":\"b1\",\"module_type\":\"HOT\",\"module_name\":\"Top stations\"},"
                    + "\"broadcast_list\":[{\"id\":\"fm1\",\"name\":\"City FM\"}]}]}");
            MainActivity activity = app.start();

            FlowMusicTabFragment music = open(activity, "Music", FlowMusicTabFragment.class);
            // Each assertShows scrolls that tab's own list, so the tabs are checked one after
            // another on the same started app.
            assertShows(music, "Hot singers");
            assertShows(music, "Singer M");
            FlowHiFiTabFragment hifi = open(activity, "HiFi", FlowHiFiTabFragment.class);
            assertShows(hifi, "Lossless Album");
            FlowPodcastTabPageFragment podcast = open(activity, "Podcast", FlowPodcastTabPageFragment.class);
            assertShows(podcast, "Night Stories");
            FlowBroadcastMainPageFragment radio = open(activity, "Radio", FlowBroadcastMainPageFragment.class);
            assertShows(radio, "City FM");
        }
    }

    /** The requests the content server has had since the last call: each path and body. */
    public static String requests(PageTestSupport app) throws InterruptedException {
        // Takes requests until none arrives within 10 ms, so it also drains: a second call sees
        // only what came after the first. A request arriving more than 10 ms after the last one is
        // left for the next call.
        StringBuilder b = new StringBuilder();
        for (RecordedRequest r; (r = app.server.takeRequest(10, TimeUnit.MILLISECONDS)) != null; ) {
            b.append(r.getPath()).append(' ').append(r.getBody().readUtf8()).append('\n');
        }
        return b.toString();
    }

    @Test
    public void aTouchOnAStationsPlayAreaPlaysTheStation() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":1,\"title\":\"Music\"}]}");
            app.replies.put("getmusichomepagemodule", musicModules(false));
            MainActivity activity = app.start();
            FlowMusicTabFragment music = open(activity, "Music", FlowMusicTabFragment.class);
            // Climbs from the title text to the enclosing music tab card, whose playCard is
            // touched below.
            View card = PageTestSupport.withText(music.getView(), "Radio One");
            while (!(card instanceof FlowMusicTabCommonCard)) {
                card = (View) card.getParent();
            }
            // brought into view, as a finger scrolls the tab
            card.requestRectangleOnScreen(new android.graphics.Rect(0, 0, card.getWidth(), card.getHeight()), true);
            PageTestSupport.idle();
            // Drains the start-up and list requests, so asked holds only what the touch sent.
            requests(app);
            // the station's play area spans its cover: a touch there asks for the station's songs to play them
            PageTestSupport.touch(card.findViewById(R.id.playCard));
            String asked = requests(app);
            // The radio content's id, r1, goes to the song list detail call as dissid.
            assertTrue(asked, asked.contains("/getsonglistdetail {\"dissid\":\"r1\""));
        }
    }

    /**
     * A touch on a station's play area on the radio tab plays it as the playing album of the broadcast type: the
     * minibar's cover then opens the broadcast player page, whose next moves on to the row's next station and
     * previous back. The car is registered: the app sets up its player once the framework hands on the car's account.
     */
    @Test
    public void aStationPlayedFromTheRadioTabIsTheBroadcastAlbumAndItsPlayerMovesAlongTheRow() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            // Only p1.wav is served, the URL the program reply points at. Both stations get this
            // same program reply, since replies are keyed by call name.
            app.files.put("p1.wav", FlowMusicPlayerTest.wav());
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":4,\"title\":\"Radio\"}]}");
            app.replies.put("getbroadcastsfirstpage", "{\"errcode\":0,\"content_items\":[{\"module_base_info\":"
                    + "{\"module_id\":\"b1\",\"module_type\":\"HOT\",\"module_name\":\"Top stations\"},"
                    + "\"broadcast_list\":[{\"id\":\"fm1\",\"name\":\"City FM\"},{\"id\":\"fm2\",\"name\":\"Coast FM\"}]}]}");
            // one program on air all day long
            app.replies.put("getbroadcastprogram", "{\"errcode\":0,\"program_list\":[{\"id\":\"p1\",\"name\":\"All Day\","
                    + "\"start_time\":\"00:00:00\",\"end_time\":\"00:00:00\",\"play_url\":{\"aac24\":\""
                    + app.server.url("/p1.wav") + "\"}}]}");
            MainActivity activity = app.start();
            FlowBroadcastMainPageFragment radio = open(activity, "Radio", FlowBroadcastMainPageFragment.class);
            View card = PageTestSupport.withText(radio.getView(), "City FM");
            while (!(card instanceof FlowCommonCard)) {
                card = (View) card.getParent();
            }
            // cardBtn is the station card's play area; await waits both for the fetch and for the
            // controller to report playing.
            PageTestSupport.touch(card.findViewById(R.id.cardBtn));
            FlowMusicPlayerTest.await(() -> app.fetched.contains("p1.wav") && PlayController.getInstance().isPlaying());
            assertTrue(app.fetched.toString(), app.fetched.contains("p1.wav") && PlayController.getInstance().isPlaying());
            // The album type and id are read from the album manager singleton, which the station
            // touch set to fm1.
            assertEquals(BaseAlbumBean.ALBUM_PLAYER_TYPE_BROADCAST, PlayAlbumManager.getInstance().getAlbumPlayerType());
            assertEquals("fm1", PlayAlbumManager.getInstance().getAlbumId());
            // The minibar cover opens the broadcast player page, which is then found among the
            // activity's fragments.
            PageTestSupport.touch(activity.findViewById(R.id.minibar_icon));
            Fragment player = PageTestSupport.find(activity.getSupportFragmentManager(), BroadcastPlayerFragment.class);
            assertNotNull(player);
            View next = player.getView().findViewById(R.id.next);
            assertTrue(next.isEnabled());
            PageTestSupport.touch(next);
            // fm2 is set at once after next, so it is checked without waiting; previous is enabled
            // only once fm2's program plays, hence the await.
            assertEquals("fm2", PlayAlbumManager.getInstance().getAlbumId());
            // fm2's program plays: the page enables previous, which goes back to fm1
            FlowMusicPlayerTest.await(() -> player.getView().findViewById(R.id.pre).isEnabled());
            View previous = player.getView().findViewById(R.id.pre);
            assertTrue(previous.isEnabled());
            PageTestSupport.touch(previous);
            assertEquals("fm1", PlayAlbumManager.getInstance().getAlbumId());
        }
    }

    /** The music tab's singer, by touch: its quick-play area asks for the singer's songs, the rest of it opens its page. */
    @Test
    public void aTouchOnASingersQuickPlayAreaPlaysTheSingerAndOnTheSingerOpensItsPage() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":1,\"title\":\"Music\"}]}");
            app.replies.put("getmusichomepagemodule", musicModules(false));
            MainActivity activity = app.start();
            FlowMusicTabFragment music = open(activity, "Music", FlowMusicTabFragment.class);
            // The singer line may lie below the first screen, so it is scrolled into view before
            // the card is found.
            assertShows(music, "Singer M");
            View name = PageTestSupport.withText(music.getView(), "Singer M");
            View singer = name;
            while (!(singer instanceof FlowSingerCard)) {
                singer = (View) singer.getParent();
            }
            requests(app);
            // card_btn is the quick-play area; its request asks for the singer's songs in hot
            // order.
            PageTestSupport.touch(singer.findViewById(R.id.card_btn));
            String asked = requests(app);
            assertTrue(asked, asked.contains("/getsingerinfo {\"order\":\"hot\",\"singer_id\":\"sg1\""));
            // The name lies outside the quick-play area, so a tap on it opens the singer's page,
            // titled with the name.
            assertEquals("qflow_detail_singer Singer M", touchOpens(activity, name));
        }
    }

    /** The page on top after a touch on the view's centre: its route and title. */
    private static String touchOpens(MainActivity activity, View view) {
        // RecommendFeedCardsTest.tap gives the route of the page the tap opened. The title comes
        // from the arguments of the last fragment, the one on top.
        String page = RecommendFeedCardsTest.tap(activity, view);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        String opened = page + " " + shown.get(shown.size() - 1).getArguments().getString("title");
        // Going back and idling returns to the tab, so successive calls each start from the same
        // page.
        activity.onBackPressed();
        PageTestSupport.idle();
        return opened;
    }

    @Test
    public void aTouchOnThePodcastChartsOpensThemAndOnTheQuickCardPlaysTheStories() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":2,\"title\":\"Podcast\"}]}");
            // Rising and Fun carry no contents, yet their cards still open their sheet pages. The
            // last module's trailing comma is cut below to close the list.
            String modules = module("HOT_TOP", "Hot charts", "\"contents\":[" + albums("Top Show", 4) + "]")
                    + module("CROSS_TOP", "Rising", "\"contents\":[]") + module("ENTERTAINMENT_TOP", "Fun", "\"contents\":[]")
                    + module("PODCAST_STORY", "Stories", "\"podcast_rollout_item\":[" + stories("Night Stories", 6) + "]");
            app.replies.put("getpodcasthomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + modules.substring(0, modules.length() - 1) + "]}");
            MainActivity activity = app.start();
            FlowPodcastTabPageFragment podcast = open(activity, "Podcast", FlowPodcastTabPageFragment.class);
            // The hot chart's first album shows with its rank, as "1 Top Show".
            assertShows(podcast, "1 Top Show");
            View tab = podcast.getView();
            assertEquals("qflow_podcast_secondary Hot charts", touchOpens(activity, tab.findViewById(R.id.hotCharts)));
            assertEquals("qflow_podcast_sheet Rising", touchOpens(activity, tab.findViewById(R.id.middleCard)));
            assertEquals("qflow_podcast_sheet Fun", touchOpens(activity, tab.findViewById(R.id.rightCard)));
            // the quick card plays the stories from the first: their episodes are asked for
            requests(app);
            PageTestSupport.touch(tab.findViewById(R.id.quickCv));
            String asked = requests(app);
            // The quick card asks the track batch for the first story, album p0 and show s0.
            assertTrue(asked, asked.contains("/gettrackinfobatch {\"track_metas\":[{\"album_id\":\"p0\",\"show_id\":\"s0\""));
        }
    }
}
