package com.tencent.wecarflow.newui.bindservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

import java.util.Collections;

/** The service binding guide as the router opens it in the started app: an icon for each service still to bind. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowBindGuideFragmentTest {

    @Test
    public void guideShowsAnIconForEachUnboundService() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[{\"id\":1,\"name\":\"One\",\"status\":0},"
                    + "{\"id\":2,\"name\":\"Two\",\"status\":1},{\"id\":3,\"name\":\"Three\",\"status\":0}]}");
            app.start();
            Fragment guide = app.open("qflow_service_binding_guide", Collections.singletonMap("sourceInfo", ""));
            assertTrue(String.valueOf(guide), guide instanceof FlowBindGuideFragment);
            View root = guide.getView();
            assertEquals(View.VISIBLE, root.findViewById(R.id.guide_container).getVisibility());
            int[] icons = {R.id.flow_cp_icon_1, R.id.flow_cp_icon_2, R.id.flow_cp_icon_3, R.id.flow_cp_icon_4, R.id.flow_cp_icon_5};
            for (int i = 0; i < icons.length; i++) {
                assertEquals("icon " + (i + 1), i < 2 ? View.VISIBLE : View.GONE, root.findViewById(icons[i]).getVisibility());
            }
        }
    }
}
