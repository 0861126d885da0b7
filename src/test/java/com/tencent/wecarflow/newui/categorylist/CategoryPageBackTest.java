/*
 * Opens the music category page through the router in the started app and checks the back button
 * in its title bar. The category API is seeded with two categories first. The page is opened with
 * a title and an empty sourceInfo, and the test checks that a category card is shown before
 * touching back. Afterwards the page must no longer be added to its fragment manager.
 * PageTestSupport starts the app, serves the replies and performs the touch, and closing it ends
 * the run.
 */
package com.tencent.wecarflow.newui.categorylist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/** The music category page as the router opens it in the started app: its title bar's back button, by touch. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class CategoryPageBackTest {

    @Test
    public void backButtonAboveTheCategoryCardsGoesBack() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Two categories, so the page has cards to show; both covers are empty strings.
            app.replies.put("getsonglistcategory", "{\"errcode\":0,\"songListCategoryTabs\":["
                    + "{\"category_id\":\"c1\",\"category_title\":\"Blues\",\"category_cover\":\"\",\"source_info\":\"s-c1\"},"
                    + "{\"category_id\":\"c2\",\"category_title\":\"Folk\",\"category_cover\":\"\",\"source_info\":\"s-c2\"}]}");
            app.start();
            Map<String, Object> params = new HashMap<>();
            params.put("title", "Genres");
            params.put("sourceInfo", "");
            Fragment page = app.open("qflow_music_category", params);
            assertTrue(String.valueOf(page), page instanceof FlowCategoryListFragment);
            // findViewById returns the first common_card in the page; isShown also requires every
            // ancestor to be visible, so a hidden list fails this check.
            assertTrue("a category card is shown", page.getView().findViewById(R.id.common_card).isShown());

            PageTestSupport.touch(page.getView().findViewById(R.id.title_bar_btn_card));
            // isAdded turns false once the back touch has removed the page from its fragment
            // manager.
            assertFalse("the category page is still open", page.isAdded());
        }
    }
}
