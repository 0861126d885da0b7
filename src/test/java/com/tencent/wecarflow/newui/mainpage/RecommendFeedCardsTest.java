/*
 * Stages the content API's replies for the recommend tab, starts the app, and checks by real
 * touches what the tab shows and what it opens. Replies go into the support object's reply table,
 * keyed by endpoint, before start, since the tab loads while the app starts. The first test builds
 * banner, fun and podcast modules and reads the page on top after each tap, going back between
 * taps. The second builds four scenes and checks that the song request each cover sends names its
 * own scene.
 */
package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The recommend tab's fun cards (banner, fun radio, fun recommend with its stack of song cards) and its podcast
 * track cards, as the content API serves them to the started app; a tap on a banner page, on the fun radio card and on
 * the fun recommend card opens its page.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendFeedCardsTest {

    /** Touches the view's centre on the screen, as a finger does, and gives the page that is then on top. */
    static String tap(MainActivity activity, View view) {
        // The page is read from the last fragment the manager lists, taken as the one on top; it
        // gives the "page" argument only if that fragment has arguments, else null, and an empty
        // list would fail on index -1.
        PageTestSupport.touch(view);
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        Bundle args = shown.get(shown.size() - 1).getArguments();
        return args == null ? null : args.getString("page");
    }

    @Test
    public void funCardsAndPodcastTracksShowAndATapOnEachFunCardOpensItsPage() throws Exception {
        // Five songs, s0 to s4, joined with commas; i = 0 gives {"song_id":"s0","song_name":"Song
        // 0","singer_name":"Singer 0"}, so "Song 0" and "Singer 3" checked below come from here.
        StringBuilder songs = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            songs.append(i == 0 ? "" : ",").append("{\"song_id\":\"s").append(i).append("\",\"song_name\":\"Song ")
                    .append(i).append("\",\"singer_name\":\"Singer ").append(i).append("\"}");
        }
        // Two podcast entries, p0 and p1, each with one track, t0 or t1, named "Episode 0" or
        // "Episode 1"; "Tag 0" checked below is the first entry's item_title.
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            tracks.append(i == 0 ? "" : ",").append("{\"content\":{\"id\":\"p").append(i).append("\",\"title\":\"Show ")
                    .append(i).append("\",\"item_title\":\"Tag ").append(i).append("\"},\"tracks\":[{\"show_id\":\"t")
                    .append(i).append("\",\"show_name\":\"Episode ").append(i).append("\",\"show_index\":\"1\"}]}");
        }
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"}]}");
            String pages = "";
            // Four banner pages, b1 to b4, tagged "Tag B1" to "Tag B4", each jumping to the song
            // list page with sheet l1 to l4.
            for (int i = 1; i <= 4; i++) {
                pages += (i == 1 ? "" : ",") + "{\"id\":\"b" + i + "\",\"title\":\"Banner " + i + "\",\"tags\":\"Tag B"
                        + i + "\",\"jump_info\":{\"landing_page_index\":\"qflow_detail_songlist\",\"content_sheet_id\":\"l" + i + "\"}}";
            }
            // One reply holding the four modules in order; PageTestSupport.module wraps each body
            // with its type and title, and titles such as "Fun Picks" are what the checks below
            // look for.
            app.replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + PageTestSupport.module("BANNER", "Banner", "\"contents\":[" + pages + "]") + ","
                    + PageTestSupport.module("FUN_RADIO", "Fun Radio", "\"contents\":[{\"id\":\"r1\",\"title\":\"Radio\"}]") + ","
                    + PageTestSupport.module("FUN_RECOMMEND", "Fun Picks", "\"songs\":[{\"content\":{\"id\":\"f1\",\"title\":\"Picks\"},"
                            + "\"songs\":[" + songs + "]}]") + ","
                    + PageTestSupport.module("CURATED_SHOW", "Curated Shows", "\"tracks\":[" + tracks + "]") + "]}");
            MainActivity activity = app.start();
            FlowMainPageTabFragment recommend = PageTestSupport.find(activity.getSupportFragmentManager(),
                    FlowMainPageTabFragment.class);
            assertNotNull(recommend);
            for (String text : new String[]{"Fun Picks", "Song 0", "Singer 3", "Curated Shows", "Episode 1", "Tag 0"}) {
                assertTrue(text, PageTestSupport.showsText(recommend.getView(), text));
            }

            // the banner shows its page, cover and text; a tap on the page, on the fun radio card and on the fun
            // recommend card each opens its page
            View banner = recommend.getView().findViewById(R.id.banner);
            // The banner may lay out several pages but show only one; the first tag that is shown
            // with a real width and height marks the current page, and the loop stops there.
            View text = null;
            for (int i = 1; i <= 4 && text == null; i++) {
                View t = PageTestSupport.withText(banner, "Tag B" + i);
                text = t != null && t.isShown() && t.getWidth() > 0 && t.getHeight() > 0 ? t : null;
            }
            assertNotNull(text);
            View page = text;
            // Walks up from the tag to the nearest view with a click listener, which is taken as
            // the banner page that holds it.
            while (!page.hasOnClickListeners()) {
                page = (View) page.getParent();
            }
            View cover = page.findViewById(R.id.mixedMtttBg);
            assertTrue(cover.isShown() && cover.getWidth() > 0 && cover.getHeight() > 0);
            // The tap lands on the banner's centre, where the shown page lies; every banner page
            // jumps to the song list page, so any of the four gives the same answer.
            assertEquals("qflow_detail_songlist", tap(activity, banner));
            // Back and idle close the opened page before the next tap, so the page read from the
            // top is the one that tap opened.
            activity.onBackPressed();
            PageTestSupport.idle();
            assertEquals("qflow_detail_mixed_flow", tap(activity, recommend.getView().findViewById(R.id.funRadio)));
            activity.onBackPressed();
            PageTestSupport.idle();
            assertEquals("qflow_detail_funrec", tap(activity, recommend.getView().findViewById(R.id.recommendCv)));
        }
    }

    /** The feed's scene cards, by touch: each cover asks for its own scene's songs. */
    @Test
    public void eachSceneCoverPlaysItsOwnScene() throws Exception {
        // Scenes sc0 to sc3, used both as the FUN_SCENES module's content and as the scene info
        // reply, so the feed and the scene list agree.
        StringBuilder scenes = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            scenes.append(i == 0 ? "" : ",").append("{\"scene_id\":\"sc").append(i).append("\",\"scene_name\":\"Scene ")
                    .append(i).append("\"}");
        }
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"}]}");
            app.replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + PageTestSupport.module("FUN_SCENES", "Moments", "\"scenes\":[" + scenes + "]") + "]}");
            app.replies.put("getsceneinfo", "{\"errcode\":0,\"total\":4,\"scene_info_list\":[" + scenes + "]}");
            // The single song's play url points at the mock server, so a scene's song can be
            // fetched locally once it plays.
            app.replies.put("getscenesonglist", "{\"errcode\":0,\"page\":1,\"songlist\":[{\"song_id\":\"c1\",\"song_name\":\"Wipers\","
                    + "\"singer_id\":\"sa\",\"singer_name\":\"Singer A\",\"playable\":1,\"user_own_rule\":1,\"song_play_url\":\""
                    + app.server.url("c1.wav") + "\"}]}");
            MainActivity activity = app.start();
            View feed = PageTestSupport.find(activity.getSupportFragmentManager(), FlowMainPageTabFragment.class).getView();
            // Cover ids in scene order: cover i must ask for scene sc i.
            int[] covers = {R.id.cover0, R.id.cover1, R.id.cover2, R.id.cover3};
            for (int i = 0; i < 4; i++) {
                // Called once before the touch and its result dropped; the check below uses only
                // the string from the call that follows the touch.
                HomeTabContentTest.requests(app);
                PageTestSupport.touch(feed.findViewById(covers[i]));
                String asked = HomeTabContentTest.requests(app);
                assertTrue(asked, asked.contains("/getscenesonglist {\"sceneId\":\"sc" + i + "\""));
            }
        }
    }
}
