/*
 * Drives the whole app in the sandbox to check the bubble push above the minibar. It hosts the
 * app's own services, writes a cloud config that turns the bubble on, and starts the main
 * activity. It then plays a one-song list so the minibar shows, and hands a push message straight
 * to the push listener before checking the popup that appears. The main looper is idled between
 * steps because the activity's setup, the playback and the bubble all arrive as posted or delayed
 * work.
 */
package com.tencent.wecarflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.persist.VersionManager;
import com.tencent.taes.cloudres.tools.FileUtils;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;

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

/** A bubble push for the minibar (location 12) shows over the started finder screen's minibar while a list plays. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class MinibarBubblePushTest {

    @Test
    public void minibarBubblePushShowsAtTheMinibar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the activity starts: it installs the local push dispatch host and runs
        // the main looper so the binds of the app's start are answered.
        OwnServices.host(app);
        // the cloud config turns the bubble above the minibar on, as its upgrade listener loads it
        FileUtils.writeFileString(VersionManager.getInstance().getConfigPathHolder().getCloudConfigPath()
                + MusicConfigManager.WECARFLOW_CFG_FILE_NAME, "{\"musicStatusConfig\": {\"showUponMinibarValidate\": true}}");
        // The file is reloaded into the config manager first, so the upgrade callback on the next
        // line reads the new value rather than what was cached at the app's start.
        ConfigManager.getInstance().reloadConfig(MusicConfigManager.WECARFLOW_CFG_FILE_NAME);
        MusicConfigManager.getInstance().onUpgrade(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Lets the main screen's posted layout and first-page work run before a list is
            // played.
            idle(1000);
            ContentAreaResponseBean area = new Gson().fromJson(
                    "{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}",
                    ContentAreaResponseBean.class);
            // The JSON holds exactly one song, so index 0 on the next line is the only valid
            // index.
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);
            idle(1000);
            // A precondition for the bubble, which is shown over the minibar: the minibar must be
            // visible once the song plays.
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.minibar_new).getVisibility());

            // A fresh KernelSDKInit, built with a null second argument and an empty string, is
            // used only to reach its push listener; the message names location 12 and the text the
            // assertion below expects.
            new KernelSDKInit(app, null, "").pushListener.onMessageReceived("{\"messageType\":1,\"location\":12,"
                    + "\"effectiveForever\":true,\"displayForever\":true,\"text\":\"New songs for you\",\"activityId\":\"a1\",\"msgId\":\"m1\"}");
            idle(500);
            // The bubble is a PopupWindow, so it is found through the application's shadow as the
            // latest popup shown, not in the activity's view tree.
            PopupWindow bubble = shadowOf(app).getLatestPopupWindow();
            assertNotNull(bubble);
            assertTrue(bubble.isShowing());
            assertEquals("New songs for you", ((TextView) bubble.getContentView().findViewById(R.id.tv_content)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the activity is torn down and the report
            // thread drained before the sandbox resets.
            controller.pause().stop().destroy();
            ReportThreads.drain();
        }
    }

    /**
     * Advances the sandbox clock on the main looper by millis and runs every task that falls due
     * in that time, delayed posts included.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
