/*
 * Writes a cloud config file that turns the accessibility vision flag on and reloads it into both
 * config managers. It then builds MainActivity and checks the drawer list's visibility and adapter
 * type. The config must be in place before the activity is built, because the screen is inspected
 * right after setup.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.FileUtils;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** With the cloud config's accessibility vision on, the main screen starts with its vision list shown. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class AccessibilityVisionStartTest {

    @Test
    public void visionConfigShowsTheVisionList() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        // The file goes into the cloud config directory that VersionManager reports, under the
        // file name MusicConfigManager uses.
        String cloud = VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath();
        FileUtils.writeFileString(cloud + MusicConfigManager.WECARFLOW_CFG_FILE_NAME,
                "{\"musicStatusConfig\": {\"isOpenAccessibilityVision\": true}}");
        // as the cloud upgrade listener does once a config arrives
        ConfigManager.getInstance().reloadConfig(MusicConfigManager.WECARFLOW_CFG_FILE_NAME);
        // The flag is loaded into ConfigManager first and MusicConfigManager is notified after,
        // the same order as when a config arrives from the cloud.
        MusicConfigManager.getInstance().onUpgrade(true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            RecyclerView list = controller.get().findViewById(R.id.rv_drawer_list);
            assertEquals(View.VISIBLE, list.getVisibility());
            // The adapter type shows the list was set up for vision mode, not merely made visible.
            assertTrue(list.getAdapter() instanceof FlowAccessibilityAdapter);
        } finally {
            // The activity is taken through pause, stop and destroy even when an assertion fails,
            // so its lifecycle is always closed.
            controller.pause().stop().destroy();
        }
    }
}
