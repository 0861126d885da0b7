/*
 * Robolectric tests of the person centre and the pages opened over it, all reached through
 * FlowRouter on a started MainActivity. The first test navigates to page 401, counts the menu rows
 * and clicks the settings button. The second opens the centre from the search bar's avatar. It
 * then closes each page with back before routing to the next one, and uses PageTestSupport to
 * check that each page takes touches over the main screen. Each route call is followed by a
 * one-second idle of the main looper, since navigation results only appear after posted work runs.
 */
package com.tencent.wecarflow.newui.personcenter;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.settings.FlowDevicePrivacySettingFragment;
import com.tencent.wecarflow.newui.settings.FlowSettingFragment;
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
import java.util.HashMap;
import java.util.List;

/**
 * The person centre as the started app opens it ("open_user_center" navigates to page 401): its menu is listed, and
 * its settings button opens the settings page. The person centre (opened by a touch on the search bar's avatar), the
 * settings and the device privacy page take the touches on their empty area, so none reaches the main screen beneath.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class PersonalCenterFragmentTest {

    @Test
    public void routerOpensThePersonCentreWithItsMenu() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        HashMap<String, Object> params = new HashMap<>();
        // The "type" value -1 is passed to the router unchanged.
        params.put("type", -1);
        FlowRouter.getInstance().navigate(activity, "qflow_page_401", params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The last fragment in the manager's list is taken as the page the router just opened.
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        Fragment top = shown.get(shown.size() - 1);
        // Null-guarded so that a fragment without a view fails the instanceof and row assertions
        // below instead of throwing here; rows falls back to 0 in that case.
        RecyclerView menu = top.getView() == null ? null : top.getView().findViewById(R.id.rv_menu);
        int rows = menu == null ? 0 : menu.getAdapter().getItemCount();

        // its settings button opens the settings page
        Fragment settings = null;
        // Settings is only clicked when the page has a view; otherwise settings stays null, and
        // the last assertion fails with "null" as its message.
        if (top.getView() != null) {
            top.getView().findViewById(R.id.cv_setting).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown = activity.getSupportFragmentManager().getFragments();
            // After the click and the idle, the newest fragment is expected to be the settings
            // page.
            settings = shown.get(shown.size() - 1);
        }
        // Teardown runs before the assertions, which only read fragments, row counts and lists
        // captured above.
        controller.pause().stop().destroy();
        assertTrue(String.valueOf(shown), top instanceof PersonalCenterFragment);
        // At least four menu rows; the count comes from the adapter, not from the children laid
        // out.
        assertTrue(rows >= 4);
        assertTrue(String.valueOf(settings), settings instanceof FlowSettingFragment);
    }

    @Test
    public void theCentreSettingsAndDevicePrivacyPagesTakeTouchesOnTheirEmptyArea() throws Exception {
        // This test uses try/finally so that the activity is destroyed even when one of the page
        // checks throws.
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // the search bar's avatar opens the person centre
            PageTestSupport.touch(activity.findViewById(R.id.avatar));
            PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, PersonalCenterFragment.class);
            // the settings page and the device privacy page, each opened straight over the main screen by the router
            Object[][] pages = {{"qflow_personal_setting", FlowSettingFragment.class},
                    {"qflow_device_privacy_setting", FlowDevicePrivacySettingFragment.class}};
            // Each page in the table is a route name paired with the fragment class expected on
            // top; the entries are Object, so both are cast when used.
            for (Object[] page : pages) {
                // Back closes the page on top first: the person centre on the first pass, the
                // settings page on the second. Each routed page therefore opens straight over the
                // main screen.
                activity.onBackPressed();
                HashMap<String, Object> params = new HashMap<>();
                // The "sourceInfo" entry goes into the params map that the router receives.
                params.put("sourceInfo", "");
                FlowRouter.getInstance().navigate(activity, (String) page[0], params);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                PageTestSupport.assertTakesTouchesOverTheMainScreen(activity, (Class<?>) page[1]);
            }
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
