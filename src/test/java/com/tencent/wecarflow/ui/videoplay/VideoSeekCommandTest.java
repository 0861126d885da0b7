/*
 * Seeks the playing five-minute clip straight through VideoPlayController.seekVideo, with no touch
 * on the page. It waits for the page's position label to show 2:3x and checks that playback goes
 * on after the seek.
 */
package com.tencent.wecarflow.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The video page's seek command (VideoPlayController.seekVideo), a signed-in user's five-minute video playing from
 * the local server: the video goes on from the position asked for.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoSeekCommandTest {

    @Test
    public void aSeekCommandToAPlayingVideoGoesOnFromThere() throws Exception {
        try (VideoPageSupport video = new VideoPageSupport()) {
            Activity page = video.play(video.video("v-t", "Seek Command Clip", null, null, null, "t.wav"));
            TextView position = page.findViewById(R.id.tv_progress_time);
            // 150000 ms is 150 s, the middle of the 300-second clip; the controller answers 1 for
            // this seek on a playing video.
            assertEquals(1, VideoPlayController.getInstance().seekVideo(150000));
            // the player goes on from 2:30, not from the start
            FlowMusicPlayerTest.await(() -> position.getText().toString().startsWith("02:3"));
            // The prefix match gives the same ten-second window as the seek-bar test, from 02:30
            // to 02:39.
            assertTrue(position.getText().toString(), position.getText().toString().startsWith("02:3"));
            // The seek must leave the video playing, not paused at the new position.
            assertTrue(VideoPlayController.getInstance().isPlaying());
        }
    }
}
