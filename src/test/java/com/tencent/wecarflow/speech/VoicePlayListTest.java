/*
 * Starts a later run of the app playing two served songs with the speaking assistant installed,
 * and opens the main activity on a 1280x720 landscape screen. It says the music domain's
 * open_play_list intent. The play list must then be shown and the lyric view must not.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.utils.ActivityUtils;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.mockwebserver.MockWebServer;

/**
 * "open play list" said while a song list plays on the main screen opens the player with its play list
 * shown, not the lyric.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VoicePlayListTest {

    @Test
    public void openPlayListShowsThePlayList() throws Exception {
        SpeakingAssistant assistant = new SpeakingAssistant();
        try (MockWebServer media = assistant.startWithASongList(RuntimeEnvironment.getApplication())) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // say lets two seconds of looper time pass, enough for the command and the 500 ms
            // reply to finish before the checks.
            assistant.say("music", "open_play_list");
            assertTrue(ActivityUtils.isPlaylistShow());
            assertFalse(ActivityUtils.isLyricViewShow());
            controller.pause().stop().destroy();
        }
        // Draining comes after the server has closed, so reporting started by this test finishes
        // before the next test begins.
        ReportThreads.drain();
    }
}
