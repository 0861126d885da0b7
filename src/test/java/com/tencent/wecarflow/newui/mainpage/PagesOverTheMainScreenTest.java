/*
 * Opens five pages through the router over the started main screen, one after another. For each,
 * it checks that a touch on the page's empty area is taken by the page, then goes back and checks
 * that the fragment count is again what the main screen alone had. Each row of the table gives the
 * route name, the fragment class expected on top and the route's parameters. The loop relies on
 * every page leaving nothing behind, since each count is compared with the one taken before the
 * first page opens.
 */
package com.tencent.wecarflow.newui.mainpage;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.newui.albumlist.FlowAlbumListFragment;
import com.tencent.wecarflow.newui.categorylist.FlowCategoryListFragment;
import com.tencent.wecarflow.newui.player.MusicLyricFragment;
import com.tencent.wecarflow.newui.skin.SkinManageFragment;
import com.tencent.wecarflow.newui.videolist.VideoListFragment;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The lyric page, the skin manager, a sheet page, a category page and the video list, each opened by the router over
 * the started app's main screen, take the touches on their empty area, so none reaches the main screen beneath.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class PagesOverTheMainScreenTest {

    @Test
    public void aTouchOnTheEmptyAreaOfEachPageLeavesTheMainScreenBeneathAsItWas() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            MainActivity activity = app.start();
            // Each row is route name, expected fragment class and parameters, read back by index
            // and cast in the loop.
            Object[][] pages = {
                    {"qflow_player_lyric", MusicLyricFragment.class, params("extraAction", "")},
                    {"qflow_skin_manager", SkinManageFragment.class, params()},
                    {"qflow_music_sheet", FlowAlbumListFragment.class, params("albumId", "cat-1", "sourceInfo", "", "title", "Sheets")},
                    {"qflow_music_category", FlowCategoryListFragment.class, params("sourceInfo", "", "title", "Genres")},
                    {"qflow_video_list_selected", VideoListFragment.class,
                            params("sourceInfo", "", "title", "Clips", "moduleType", "VIDEO_SELECTED", "moduleSubType", "")},
            };
            // Fragment count with only the main screen shown; every page must bring the stack back
            // to this number after back.
            int main = activity.getSupportFragmentManager().getFragments().size();
            for (Object[] page : pages) {
                @SuppressWarnings("unchecked")
                Map<String, Object> p = (Map<String, Object>) page[2];
                app.open((String) page[0], p);
                PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, (Class<?>) page[1]);
                // Back closes the page, and idle lets the pending fragment removal run before the
                // count is read; a wrong count names the route.
                activity.onBackPressed();
                PageTestSupport.idle();
                assertEquals((String) page[0], main, activity.getSupportFragmentManager().getFragments().size());
            }
        }
    }

    /**
     * Pairs its arguments in order, even positions as keys and odd ones as values: params("title",
     * "Genres") gives {title=Genres}, params() an empty map. An odd count fails on the missing
     * value, and a key that is not a String fails the cast.
     */
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> p = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }
}
