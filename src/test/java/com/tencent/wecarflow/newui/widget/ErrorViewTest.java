/*
 * Checks the pages' shared error view on two pages opened by the router in the started app, the
 * charts page and the singers page, both given the same empty source and a title. The state a page
 * shows depends only on the replies set before the page asks. Full chart replies give content and
 * no error view, and an empty singer list gives the empty message without a retry word. A missing
 * chart reply gives the error view, and touching its retry word asks for the charts again.
 */
package com.tencent.wecarflow.newui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.HomeTabContentTest;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages' error view in the started app: a page with content shows none, an empty list tells "No content" without
 * a retry word, an error reply shows the retry button with its word, and a touch on it asks again.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ErrorViewTest {

    /**
     * One chart titled Hot 100 holding one song; both tests look for that title to tell that
     * content is shown.
     */
    private static final String CHARTS = "{\"errcode\":0,\"content_rollout_items\":[{\"content\":{\"id\":\"r1\",\"title\":\"Hot 100\"},"
            + "\"songs\":[{\"song_id\":\"s1\",\"song_name\":\"First Song\",\"singer_name\":\"Singer A\"}]}]}";

    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("sourceInfo", "");
        params.put("title", "Charts");
        return params;
    }

    @Test
    public void aPageWithContentShowsNoErrorViewAndAnEmptyListNoRetryWord() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("gettoplistgroup", "{\"errcode\":0,\"top_list_groups\":[{\"group_id\":\"g1\",\"group_name\":\"Pop charts\"}]}");
            app.replies.put("gettoplist", CHARTS);
            app.replies.put("getsingertype", "{\"errcode\":0,\"area_list\":[{\"type_id\":\"a1\",\"type_name\":\"Any\"}],"
                    + "\"type_list\":[{\"type_id\":\"t1\",\"type_name\":\"Bands\"}]}");
            // A total of 0 with no singers is the empty case that must read No content.
            app.replies.put("getsingerlist", "{\"errcode\":0,\"total\":0,\"singers\":[]}");
            app.start();
            View ranks = app.open("qflow_rank", params()).getView();
            assertTrue(PageTestSupport.showsText(ranks, "Hot 100"));
            assertFalse(ranks.findViewById(R.id.list_error_view).isShown());

            View singers = app.open("qflow_singers", params()).getView();
            assertTrue(PageTestSupport.showsText(singers, "No content"));
            assertFalse(PageTestSupport.showsText(singers, "Retry"));
        }
    }

    @Test
    public void anErrorReplyShowsTheRetryButtonWithItsWordAndATouchOnItAsksAgain() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("gettoplistgroup", "{\"errcode\":0,\"top_list_groups\":[{\"group_id\":\"g1\",\"group_name\":\"Pop charts\"}]}");
            // Only the chart groups get a reply; leaving the charts themselves unanswered is what
            // puts the page into its error state.
            app.start();
            View ranks = app.open("qflow_rank", params()).getView();
            View errorView = ranks.findViewById(R.id.list_error_view);
            assertTrue(errorView.isShown());
            View button = errorView.findViewById(R.id.error_button);
            assertTrue(button.isShown());
            View word = PageTestSupport.withText(button, "Retry");
            assertNotNull("the retry word in the button", word);

            // Drains the requests made so far, so the next call holds only what the retry touch
            // asked for.
            HomeTabContentTest.requests(app);
            // The chart reply is set before the touch, so the retried request gets content.
            app.replies.put("gettoplist", CHARTS);
            PageTestSupport.touch(word);
            String asked = HomeTabContentTest.requests(app);
            // The trailing space keeps a gettoplistgroup request from matching, so only a chart
            // request counts.
            assertTrue(asked, asked.contains("/gettoplist "));
            assertTrue(PageTestSupport.showsText(ranks, "Hot 100"));
            // Once the charts arrive the error view is gone, not merely covered by the content.
            assertEquals(View.GONE, errorView.getVisibility());
        }
    }
}
