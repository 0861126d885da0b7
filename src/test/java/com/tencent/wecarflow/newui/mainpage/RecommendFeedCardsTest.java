package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/**
 * The recommend tab's fun cards (banner, fun radio, fun recommend with its stack of song cards) and its podcast
 * track cards, as the content API serves them to the started app; a tap on the fun recommend card opens its page.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class RecommendFeedCardsTest {

    private static String module(String name, String title, String items) {
        return "{\"module_base_info\":{\"module_id\":\"" + name + "\",\"module_name\":\"" + name
                + "\",\"module_title\":\"" + title + "\"}," + items + "}";
    }

    @Test
    public void funCardsAndPodcastTracksShowAndTheFunCardOpensItsPage() throws Exception {
        StringBuilder songs = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            songs.append(i == 0 ? "" : ",").append("{\"song_id\":\"s").append(i).append("\",\"song_name\":\"Song ")
                    .append(i).append("\",\"singer_name\":\"Singer ").append(i).append("\"}");
        }
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            tracks.append(i == 0 ? "" : ",").append("{\"content\":{\"id\":\"p").append(i).append("\",\"title\":\"Show ")
                    .append(i).append("\",\"item_title\":\"Tag ").append(i).append("\"},\"tracks\":[{\"show_id\":\"t")
                    .append(i).append("\",\"show_name\":\"Episode ").append(i).append("\",\"show_index\":\"1\"}]}");
        }
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"}]}");
            app.replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + module("BANNER", "Banner", "\"contents\":[{\"id\":\"b1\",\"title\":\"Banner One\"}]") + ","
                    + module("FUN_RADIO", "Fun Radio", "\"contents\":[{\"id\":\"r1\",\"title\":\"Radio\"}]") + ","
                    + module("FUN_RECOMMEND", "Fun Picks", "\"songs\":[{\"content\":{\"id\":\"f1\",\"title\":\"Picks\"},"
                            + "\"songs\":[" + songs + "]}]") + ","
                    + module("CURATED_SHOW", "Curated Shows", "\"tracks\":[" + tracks + "]") + "]}");
            MainActivity activity = app.start();
            FlowMainPageTabFragment recommend = PageTestSupport.find(activity.getSupportFragmentManager(),
                    FlowMainPageTabFragment.class);
            assertNotNull(recommend);
            for (String text : new String[]{"Fun Picks", "Song 0", "Singer 3", "Curated Shows", "Episode 1", "Tag 0"}) {
                assertTrue(text, PageTestSupport.showsText(recommend.getView(), text));
            }

            recommend.getView().findViewById(R.id.recommendCv).performClick();
            PageTestSupport.idle();
            Fragment top = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                top = f;
            }
            assertEquals("qflow_detail_funrec", top.getArguments().getString("page"));
        }
    }
}
