package com.tencent.wecarflow.newui.detailpage;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.detailpage.music.toprank.TopRankSonglistFragment;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/** The detail pages as the router opens them in the started app, their content from the content API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class DetailPagesTest {

    private static final String SONGS = "\"song_list\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\","
            + "\"singer_name\":\"Singer A\",\"playable\":1},{\"song_id\":\"s2\",\"song_name\":\"Second Song\","
            + "\"singer_name\":\"Singer B\",\"playable\":1}],\"total\":2,\"offset\":2";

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
            assertTrue(PageTestSupport.showsText(page.getView().findViewById(R.id.song_list_view), "Second Song"));
        }
    }
}
