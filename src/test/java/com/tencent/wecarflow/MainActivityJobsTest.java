package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.newui.personcenter.PersonalCenterFragment;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarflow.ui.debug.SettingsDebugFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The main screen's jobs as the started app runs them: launch intents, the router's pages, the debug screen, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class MainActivityJobsTest {
    private static final String[] REQUIRED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OwnServices.host(app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            try {
                controller.pause().stop();
            } finally {
                controller.destroy();
            }
        }
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(1);
        return controller.get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** An intent that names the main screen and a page ("from" = open_user_center) opens that page over the finder. */
    @Test
    public void launchIntentOpensTheNamedPage() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class).putExtra("from", "open_user_center"));
        Fragment top = FragmentUtils.getTopFragment(activity);
        assertTrue(String.valueOf(top), top instanceof PersonalCenterFragment);
        assertEquals("qflow_page_401", top.getArguments().getString("page"));
    }

    /** The router's page table: the debug settings page opens as a fragment of the main screen. */
    @Test
    public void routerOpensTheDebugScreen() {
        shadowOf(app).grantPermissions(REQUIRED);
        MainActivity activity = start(new Intent(app, MainActivity.class));
        FlowRouter.getInstance().navigate(activity, "qflow_debug_setting");
        idle(1);
        Fragment top = FragmentUtils.getTopFragment(activity);
        assertTrue(String.valueOf(top), top instanceof SettingsDebugFragment);
        assertNotNull(top.getView());
    }
}
