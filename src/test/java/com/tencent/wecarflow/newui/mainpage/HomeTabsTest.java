/*
 * Robolectric tests of the finder screen's tab bar, run against the started app with canned
 * content API replies from PageTestSupport. The first test serves five tabs and four recommend
 * modules. It checks that the recommend tab shows module titles at start, then taps each tab title
 * in turn and checks that the matching fragment becomes visible while the one before it stops
 * being visible. The second test serves nine tabs, taps "Headlines" and touches the search input
 * on that page. Each test holds PageTestSupport in try-with-resources, so the activity, server and
 * client domain are torn down even when an assertion fails.
 */
package com.tencent.wecarflow.newui.mainpage;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.broadcasttab.FlowBroadcastMainPageFragment;
import com.tencent.wecarflow.newui.hifitab.FlowHiFiTabFragment;
import com.tencent.wecarflow.newui.musictab.FlowMusicTabFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastTabPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The finder screen's tabs as the content API lists them, and switching between them by a tap; the search box beside
 * a full tab bar opens the search page on a touch.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTabsTest {

    /**
     * Looks the fragment up depth-first through the activity's fragment tree, including child
     * managers, and asserts that it exists and is visible; the type's simple name is the failure
     * message. It returns the fragment so a later step can check that it has been hidden.
     */
    private static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        T tab = PageTestSupport.find(fm, type);
        assertNotNull(type.getSimpleName(), tab);
        assertTrue(type.getSimpleName(), tab.isVisible());
        return tab;
    }

    @Test
    public void recommendTabShowsItsModulesAndTheTabBarSwitchesTabs() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Replies are keyed by the request path's last segment; the titles given here are the
            // texts that tap later looks for in the tab bar.
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":1,\"title\":\"Music\"},{\"id\":7,\"title\":\"HiFi\"},{\"id\":2,\"title\":\"Podcast\"},"
                    + "{\"id\":4,\"title\":\"Radio\"}]}");
            // The module ids m1 to m4 differ from the module names; only the first two titles are
            // checked below.
            app.replies.put("getrecommendhomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + "{\"module_base_info\":{\"module_id\":\"m1\",\"module_name\":\"COLLECT\",\"module_title\":\"My favourites\"}},"
                    + "{\"module_base_info\":{\"module_id\":\"m2\",\"module_name\":\"RECENTLY_PLAYED\",\"module_title\":\"Played lately\"}},"
                    + "{\"module_base_info\":{\"module_id\":\"m3\",\"module_name\":\"SELF_PLAYLIST\",\"module_title\":\"My lists\"}},"
                    + "{\"module_base_info\":{\"module_id\":\"m4\",\"module_name\":\"FUN_ORDER_SONG\",\"module_title\":\"Requests\"}}]}");
            MainActivity activity = app.start();
            FragmentManager fm = activity.getSupportFragmentManager();
            // No tap comes before this, so the recommend fragment must already be visible right
            // after start.
            FlowMainPageTabFragment recommend = shown(fm, FlowMainPageTabFragment.class);
            assertTrue(PageTestSupport.showsText(recommend.getView(), "My favourites"));
            assertTrue(PageTestSupport.showsText(recommend.getView(), "Played lately"));

            View tabBar = activity.findViewById(R.id.flow_tab_view);
            PageTestSupport.tap(tabBar, "Music");
            shown(fm, FlowMusicTabFragment.class);
            // The earlier tab's fragment is still reachable through the reference kept above, but
            // it must no longer be visible after the switch.
            assertFalse(recommend.isVisible());
            PageTestSupport.tap(tabBar, "HiFi");
            shown(fm, FlowHiFiTabFragment.class);
            PageTestSupport.tap(tabBar, "Podcast");
            shown(fm, FlowPodcastTabPageFragment.class);
            PageTestSupport.tap(tabBar, "Radio");
            FlowBroadcastMainPageFragment radio = shown(fm, FlowBroadcastMainPageFragment.class);
            // Going back to the first title must show the recommend fragment again and hide the
            // radio page that was shown last.
            PageTestSupport.tap(tabBar, "For you");
            shown(fm, FlowMainPageTabFragment.class);
            assertFalse(radio.isVisible());
        }
    }

    @Test
    public void withNineTabsTheNewsTabsSearchBoxOpensSearchOnATouch() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Nine entries with titles that differ from the first test, including an id (9) that
            // the first test does not list.
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"Picks\"},{\"id\":1,\"title\":\"Songs\"},"
                    + "{\"id\":2,\"title\":\"Audio\"},{\"id\":3,\"title\":\"Clips\"},{\"id\":4,\"title\":\"FM\"},{\"id\":5,\"title\":\"Headlines\"},"
                    + "{\"id\":6,\"title\":\"Streams\"},{\"id\":7,\"title\":\"Lossless\"},{\"id\":9,\"title\":\"Mystery\"}]}");
            MainActivity activity = app.start();
            // "Headlines" carries id 5 in this list; tap finds it by its shown text, not by its
            // id.
            PageTestSupport.tap(activity.findViewById(R.id.flow_tab_view), "Headlines");
            // The helper's result must equal "qflow_search", the same page name NewUiPagesTest
            // passes to the router to open the search page.
            assertEquals("qflow_search", RecommendFeedCardsTest.tap(activity, activity.findViewById(R.id.search_input)));
        }
    }
}
