/*
 * Starts the app against canned replies for a For you tab and a HiFi tab, taps HiFi, and checks
 * that the HiFi fragment's view shows both served module titles and the label of the banner's
 * button card. The tab list reply must name the HiFi tab, or the tab bar has no entry to tap. The
 * HiFi module reply then fills that tab once it opens.
 */
package com.tencent.wecarflow.newui.hifitab;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The HiFi tab's Hi-Res banner (description and album banner modules), with the label of its button card. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HiresBannerTest {

    @Test
    public void hiresBannerShowsItsModulesAndButton() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getfirstpagev3tab", "{\"errcode\":0,\"tabs\":[{\"id\":0,\"title\":\"For you\"},"
                    + "{\"id\":7,\"title\":\"HiFi\"}]}");
            // The two modules carry only base info; their titles are two of the three texts the
            // loop below looks for.
            app.replies.put("gethifihomepagemodule", "{\"errcode\":0,\"module_list\":["
                    + "{\"module_base_info\":{\"module_id\":\"d1\",\"module_name\":\"HIRES_DESC\",\"module_title\":\"About Hi-Res\"}},"
                    + "{\"module_base_info\":{\"module_id\":\"b1\",\"module_name\":\"HIRES_ALBUMS_BANNER\",\"module_title\":\"Hi-Res albums\"}}]}");
            MainActivity activity = app.start();
            // The tap goes through the tab bar by title, so the fragment exists only after it;
            // assertNotNull catches a tap that opened no HiFi fragment.
            PageTestSupport.tap(activity.findViewById(R.id.flow_tab_view), "HiFi");
            FlowHiFiTabFragment hifi = PageTestSupport.find(activity.getSupportFragmentManager(), FlowHiFiTabFragment.class);
            assertNotNull(hifi);
            // The first two texts come from the module titles in the reply above. The third
            // appears nowhere in the reply, so the button card supplies its label itself.
            for (String text : new String[]{"About Hi-Res", "Hi-Res albums", "了解Hi-Res"}) {
                assertTrue(text, PageTestSupport.showsText(hifi.getView(), text));
            }
        }
    }
}
