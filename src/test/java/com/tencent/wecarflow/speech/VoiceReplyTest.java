/*
 * With the speaking assistant installed and two served songs playing, says music/next. The list
 * must move to index 1 and keep playing after the 500 ms reply ends. It then says globalctrl/stop,
 * and playback must stop.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockWebServer;

/**
 * A voice command the assistant answers with a spoken reply, from the app's start: once the reply ends,
 * "next" goes on playing the next song, and "stop" still stops.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class VoiceReplyTest {

    @Test
    public void theReplysEndKeepsTheNextSongPlayingAndStopStillStops() throws Exception {
        SpeakingAssistant assistant = new SpeakingAssistant();
        try (MockWebServer media = assistant.startWithASongList(RuntimeEnvironment.getApplication())) {
            assistant.say("music", "next");
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
            // Checked after say's two seconds, so after the reply has ended. Playing must survive
            // the end of the reply.
            assertTrue(PlayController.getInstance().isPlaying());

            assistant.say("globalctrl", "stop");
            assertFalse(PlayController.getInstance().isPlaying());
        }
        // Report threads are drained after the server closes, so no reporting from this test is
        // left running.
        ReportThreads.drain();
    }
}
