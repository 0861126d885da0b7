/*
 * Calls PageRouter.createFragment directly, without starting the app, and checks the fragment
 * class picked for each route name. It also checks the argument bundle the router builds from the
 * parameter map: some keys are copied as they are, one is renamed, one becomes a derived flag, and
 * the route name is stored under "page". Robolectric supplies the Android Bundle and Fragment
 * classes.
 */
package com.tencent.wecarflow.newui.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.newui.detailpage.music.toprank.TopRankSonglistFragment;
import com.tencent.wecarflow.newui.search.FlowSearchMainFragment;
import com.tencent.wecarflow.router.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The router builds the content pages with the arguments they read. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageRouteTest {

    @Test
    public void routerBuildsChartDetailAndSearchPages() {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", "rank-26");
        params.put("action", 1);
        params.put("title", "Top songs");

        Fragment chart = PageRouter.createFragment("qflow_detail_toplist", params);

        assertTrue(chart instanceof TopRankSonglistFragment);
        Bundle args = chart.getArguments();
        // albumId is copied into the arguments under the same key.
        assertEquals("rank-26", args.getString("albumId"));
        // Only an action of exactly 1 starts playing the whole list.
        assertTrue(args.getBoolean("playAllOnStart"));
        assertEquals("qflow_detail_toplist", args.getString("page"));

        // The same map is reused with only the action changed, so any change in the flag comes
        // from the action alone.
        params.put("action", 2);
        // Bundle.getBoolean gives false for a missing key as well, so this also holds if the
        // router leaves the flag out for action 2.
        assertFalse(PageRouter.createFragment("qflow_detail_toplist", params).getArguments().getBoolean("playAllOnStart"));

        Map<String, Object> search = new HashMap<>();
        search.put("hotWord", "jazz");
        Fragment searchPage = PageRouter.createFragment("qflow_search", search);
        assertTrue(searchPage instanceof FlowSearchMainFragment);
        // The parameter hotWord reaches the page under the renamed key hot_word.
        assertEquals("jazz", searchPage.getArguments().getString("hot_word"));
        assertEquals("qflow_search", searchPage.getArguments().getString("page"));
    }
}
