/*
 * Starts the app under Robolectric, opens the bind-service settings page through the router, and
 * checks two outcomes. In the first test nothing is served. The test sets up the activity itself,
 * then polls the fragment stack until the top page's error view is visible or a wall-clock
 * deadline passes. In the second test PageTestSupport serves a two-service list and opens the
 * page. The test then touches the second service's bind button and looks for the dialog. Each test
 * tears down what it started, either through the controller or by closing the helper.
 */
package com.tencent.wecarflow.newui.bindservice;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The bind-service settings page as the router opens it in the started app: with the content server out of reach it
 * shows its error view; with the list served from the local server, a service's bind button opens its binding dialog.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowBindSettingFragmentTest {

    @Test
    public void routerOpensBindSettingsAndAnUnreachableServerShowsTheErrorView() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        // setup() drives the new activity through create, start, resume and visible before the
        // test goes on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The main looper is paused under Robolectric, so start-up work posted by the activity
        // runs only when the test idles it; one second of virtual time lets delayed messages run
        // too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The cast makes the map's value type Object; an empty sourceInfo is passed.
        FlowRouter.getInstance().navigate(activity, "qflow_service_binding_setting",
                Collections.singletonMap("sourceInfo", (Object) ""));
        // Assigned before the loop so the list is defined afterwards; every pass replaces it with
        // the current stack.
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        View error = null;
        // The deadline is read from the wall clock, so the loop gives up after ten real seconds
        // however far the looper's virtual clock has moved; each pass idles 100 ms of queued and
        // delayed UI work.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; SystemClock.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = activity.getSupportFragmentManager().getFragments();
            // The last fragment in the manager's list is taken as the page on top; its view is
            // null until created, and then this pass skips the lookup.
            View root = shown.get(shown.size() - 1).getView();
            error = root == null ? null : root.findViewById(R.id.bind_setting_errorview);
            if (error != null && error.getVisibility() == View.VISIBLE) {
                break;
            }
        }
        // After a timeout, top and error hold what the last pass saw, so the assertions below
        // report the page actually on top.
        Fragment top = shown.get(shown.size() - 1);
        // -1 marks a missing error view; it equals none of the View visibility constants, so the
        // assertion below then fails.
        int visibility = error == null ? -1 : error.getVisibility();
        // Both values are read first and the activity is torn down before asserting, so a failing
        // assertion still leaves it destroyed.
        controller.pause().stop().destroy();
        assertTrue(String.valueOf(shown), top instanceof FlowBindSettingFragment);
        assertEquals(View.VISIBLE, visibility);
    }

    @Test
    public void aServicesBindButtonOpensItsBindingDialog() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            // Two services, ids 1 and 2, both with status 0; the second's name "Two" is what its
            // row must show.
            app.replies.put("getbindservicev2", "{\"errcode\":0,\"service\":[{\"id\":1,\"name\":\"One\",\"status\":0},"
                    + "{\"id\":2,\"name\":\"Two\",\"status\":0}]}");
            MainActivity main = app.start();
            Fragment settings = app.open("qflow_service_binding_setting", Collections.singletonMap("sourceInfo", ""));
            assertTrue(String.valueOf(settings), settings instanceof FlowBindSettingFragment);
            // The second service's row, found by its own id rather than by list position.
            View second = settings.getView().findViewById(R.id.bind_list_item_second);
            assertTrue(PageTestSupport.showsText(second, "Two"));

            // The bind button inside that row is touched, not the row itself.
            PageTestSupport.touch(second.findViewById(R.id.flow_bind_list_item_card_btn));
            FlowBindDialog bind = PageTestSupport.find(main.getSupportFragmentManager(), FlowBindDialog.class);
            // bind is checked for null first, so a missing dialog fails with the message "null"
            // instead of throwing.
            assertTrue(String.valueOf(bind), bind != null && bind.getDialog().isShowing());
        }
    }
}
