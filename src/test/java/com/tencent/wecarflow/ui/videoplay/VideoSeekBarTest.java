/*
 * Touches the seek bar of a five-minute clip served by VideoPageSupport. It then checks two
 * results: the position label beside the bar reaches about 2:30, and the bar's played view is
 * about half the bar's width.
 */
package com.tencent.wecarflow.ui.videoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The video page's seek bar, a signed-in user's five-minute video playing from the local server: a finger on the bar's
 * middle seeks the video there, and the bar's played part shows the progress.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoSeekBarTest {

    @Test
    public void aTouchOnTheBarSeeksAndThePlayedPartShowsTheProgress() throws Exception {
        try (VideoPageSupport video = new VideoPageSupport()) {
            Activity page = video.play(video.video("v-s", "Seek Clip", null, null, null, "s.wav"));
            TextView position = page.findViewById(R.id.tv_progress_time);
            // The touch returns the bar view itself, so its width can be compared with the played
            // part below.
            View bar = VideoPageSupport.touch(page, R.id.player_progress_seek_bar);
            // the player goes on from the middle (2:30 of 5:00), as the position beside the bar tells
            FlowMusicPlayerTest.await(() -> position.getText().toString().startsWith("02:3"));
            assertTrue(position.getText().toString(), position.getText().toString().startsWith("02:3"));
            View played = bar.findViewById(R.id.player_progress_bar_colorful_view);
            // The tolerance is a twentieth of the bar: on a 1000-pixel bar the played view may be
            // 450 to 550 pixels wide.
            assertEquals(bar.getWidth() / 2f, played.getWidth(), bar.getWidth() / 20f);
        }
    }
}
