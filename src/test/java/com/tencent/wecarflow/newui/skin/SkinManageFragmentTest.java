/*
 * Runs the skin switch end to end in the main activity. The test makes the app start offline so
 * the skin state and its broadcast receiver are ready at once. It opens the skin page through the
 * router, clicks the day and night options, and checks both the manager's mode and which option
 * carries a background frame. It then sends the skin changed broadcast with skin ids 1 and 0 and
 * checks that the mode follows. The main looper is advanced by fixed times between steps, and the
 * activity is torn down in finally.
 */
package com.tencent.wecarflow.newui.skin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * Skin switching in the started app: the skin page (opened by the router, as the person centre's menu does) sets
 * night and day and frames the chosen option; the system's "skin changed" broadcast switches the skin as well.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class SkinManageFragmentTest {

    @Test
    public void skinPageAndSystemBroadcastSwitchDayAndNight() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        // the skin state (and its "skin changed" receiver) is set up at the start at once when offline, after the
        // cloud config otherwise; this sandbox has a network but no config server, so the start is run offline
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Having no active network is what the app takes as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Called before the activity is built, so the page and the receiver find the skin state
        // ready.
        FlowSkinUpdateManager.getInstance().initSkin2();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            // idleFor moves the looper's clock forward and runs whatever falls due, which lets
            // delayed start work finish.
            idle(1000);
            FlowRouter.getInstance().navigate(activity, "qflow_skin_manager", new HashMap<>());
            idle(1000);
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            // The last fragment in the manager's list is the one added last, the page the router
            // just opened.
            Fragment top = shown.get(shown.size() - 1);
            assertTrue(String.valueOf(shown), top instanceof SkinManageFragment);
            View day = top.getView().findViewById(R.id.left);
            View night = top.getView().findViewById(R.id.middle);
            FlowSkinUpdateManager skins = FlowSkinUpdateManager.getInstance();

            night.performClick();
            idle(200);
            assertTrue(skins.isNightSkin());
            // Only the chosen option has a background, which is its frame.
            assertNotNull(night.getBackground());
            assertNull(day.getBackground());

            day.performClick();
            idle(200);
            assertTrue(skins.isDaySkin());
            assertNotNull(day.getBackground());
            assertNull(night.getBackground());

            // the system (another app) announces the night skin
            activity.sendBroadcast(new Intent("com.tencent.wecarflow.skin_changed").putExtra("skin_changed_skinId", "1"));
            idle(500);
            assertTrue(skins.isNightSkin());
            // A mode set by the broadcast leaves follow-system off.
            assertFalse(skins.isFollowSystemSkin());
            // and the day skin again
            activity.sendBroadcast(new Intent("com.tencent.wecarflow.skin_changed").putExtra("skin_changed_skinId", "0"));
            idle(500);
            assertTrue(skins.isDaySkin());
        } finally {
            // Placed in finally, so the activity is paused, stopped and destroyed even when an
            // assertion fails.
            controller.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
