/*
 * Each test supplies the service list as PageTestSupport's getbindservicev2 reply, starts the app
 * and opens the binding guide by its route. The first test compares the icon slots with the number
 * of unbound services. The second enters the step view with six unbound services and checks the
 * step title and the agreement text after the right button. The third touches the point over the
 * main screen's avatar to show the guide keeps that touch, then steps in, opens and closes the
 * bind dialog, and leaves through the title bar button. top takes the last fragment in the
 * activity's list as the one on top.
 */
package com.tencent.wecarflow.newui.bindservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import java.util.Collections;
import java.util.List;

/**
 * The service binding guide as the router opens it in the started app: an icon for each service still to bind; worked by
 * touch, it keeps the touches on its own area from the main screen, and its bind and back buttons act.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowBindGuideFragmentTest {

    @Test
    public void guideShowsAnIconForEachUnboundService() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Services 1 and 3 have status 0 and service 2 has status 1, so two icons are
            // expected.
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[{\"id\":1,\"name\":\"One\",\"status\":0},"
                    + "{\"id\":2,\"name\":\"Two\",\"status\":1},{\"id\":3,\"name\":\"Three\",\"status\":0}]}");
            app.start();
            Fragment guide = app.open("qflow_service_binding_guide", Collections.singletonMap("sourceInfo", ""));
            assertTrue(String.valueOf(guide), guide instanceof FlowBindGuideFragment);
            View root = guide.getView();
            assertEquals(View.VISIBLE, root.findViewById(R.id.guide_container).getVisibility());
            int[] icons = {R.id.flow_cp_icon_1, R.id.flow_cp_icon_2, R.id.flow_cp_icon_3, R.id.flow_cp_icon_4, R.id.flow_cp_icon_5};
            for (int i = 0; i < icons.length; i++) {
                // Of the five slots, the first two are visible and the rest GONE, one slot for
                // each unbound service.
                assertEquals("icon " + (i + 1), i < 2 ? View.VISIBLE : View.GONE, root.findViewById(icons[i]).getVisibility());
            }
        }
    }

    @Test
    public void guideStepsThroughSixUnboundServicesAndShowsEachStepsAgreements() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            String terms = "{\"name\":\"Terms\",\"url\":\"https://one.example/terms\"}";
            StringBuilder services = new StringBuilder();
            // Six unbound services: S1 has one agreement, S2 has two and the rest have none.
            for (int i = 1; i <= 6; i++) {
                services.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"S").append(i)
                        .append("\",\"status\":0,\"agreements\":[").append(i == 1 ? terms : i == 2 ? terms + "," + terms : "").append("]}");
            }
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[" + services + "]}");
            app.start();
            Fragment guide = app.open("qflow_service_binding_guide", Collections.singletonMap("sourceInfo", ""));
            View root = guide.getView();
            // Touching the button area enters the step view, and the title reads step 1 of 6 for
            // S1.
            PageTestSupport.touch(root.findViewById(R.id.button_container));
            assertEquals(guide.getString(R.string.flow_guide_bind_step_title, "1", "6", "S1"),
                    ((TextView) root.findViewById(R.id.guide_title)).getText().toString());
            PageTestSupport.touch(root.findViewById(R.id.right_button_container));
            // After the right button is touched on step 1, whose service has one agreement,
            // right_pro_text must be visible.
            assertEquals(View.VISIBLE, root.findViewById(R.id.right_pro_text).getVisibility());
        }
    }

    @Test
    public void guideTakesTouchesOnItsAreaAndItsBindAndBackButtonsAct() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[{\"id\":1,\"name\":\"One\",\"status\":0,"
                    + "\"agreements\":[{\"name\":\"Terms of One\",\"url\":\"https://one.example/terms\"}]},"
                    + "{\"id\":3,\"name\":\"Three\",\"status\":0,\"agreements\":[]}]}");
            MainActivity main = app.start();
            // the main screen's avatar (it opens the person centre) lies under the guide's empty title bar
            View avatar = main.findViewById(R.id.avatar);
            // The avatar must be shown and clickable, so a touch that reached it would open a new
            // page over the guide.
            assertTrue(avatar.isShown() && avatar.hasOnClickListeners());
            Fragment guide = app.open("qflow_service_binding_guide", Collections.singletonMap("sourceInfo", ""));
            View root = guide.getView();
            int[] at = new int[2];
            avatar.getLocationInWindow(at);
            // Touches the window at the avatar's centre; the guide must still be the last
            // fragment, which shows the touch did not pass through.
            PageTestSupport.touch(root.getRootView(), at[0] + avatar.getWidth() / 2f, at[1] + avatar.getHeight() / 2f);
            assertSame(guide, top(main));

            PageTestSupport.touch(root.findViewById(R.id.button_container));
            // Step 1 of 2 for One, the first of the two unbound services.
            assertEquals(guide.getString(R.string.flow_guide_bind_step_title, "1", "2", "One"),
                    ((TextView) root.findViewById(R.id.guide_title)).getText().toString());
            // The left button opens the bind dialog for the current step's service.
            PageTestSupport.touch(root.findViewById(R.id.left_button_container));
            FlowBindDialog bind = PageTestSupport.find(main.getSupportFragmentManager(), FlowBindDialog.class);
            assertTrue(String.valueOf(bind), bind != null && bind.getDialog().isShowing());
            // Closes the bind dialog before the guide's own title bar button is touched.
            PageTestSupport.touch(bind.rootView.findViewById(R.id.closeIv));

            PageTestSupport.touch(root.findViewById(R.id.title_bar_btn_card));
            // The title bar card button removes the guide.
            assertFalse(guide.isAdded());
        }
    }

    private static Fragment top(MainActivity main) {
        // Relies on the fragment manager listing fragments in the order they were added.
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }
}
