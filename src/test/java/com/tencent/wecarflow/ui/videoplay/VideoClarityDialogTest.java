/*
 * Drives the video page's clarity switch end to end through VideoPageSupport. It serves a video
 * offering four clarity files and opens the page playing. For each option it then touches the
 * clarity label, picks that option in the ClarityDialog, and checks three things: the dialog
 * closes, the label names the chosen clarity, and the player fetches that clarity's file and
 * plays. The page starts on 1080p because VideoPageSupport.video always puts the 1080 file in
 * play_url.
 */
package com.tencent.wecarflow.ui.videoplay;

import static com.tencent.wecarflow.ui.videoplay.VideoPageSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.ui.video.view.ClarityDialog;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The video page's clarity dialog, opened by a finger on the clarity label of a video that offers four clarities:
 * a finger on each option plays the video at that clarity's URL and names it on the label.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoClarityDialogTest {

    @Test
    public void eachClarityTheVideoOffersSwitchesItsPlayingClarity() throws Exception {
        try (VideoPageSupport video = new VideoPageSupport()) {
            Activity page = video.play(video.video("v-c", "Clarity Clip", "c360.wav", "c480.wav", "c720.wav", "c1080.wav"));
            TextView label = page.findViewById(R.id.tv_clarity);
            assertEquals(page.getString(R.string.clarity_1080), label.getText().toString());
            // Each row holds the option's view in the dialog, the string the label must show
            // afterwards and the served file that must be fetched; the 1080 option is reached
            // through a layout id rather than a text view.
            Object[][] options = {{R.id.tv_360p, R.string.clarity_360, "c360.wav"}, {R.id.tv_480p, R.string.clarity_480, "c480.wav"},
                    {R.id.tv_720p, R.string.clarity_720, "c720.wav"}, {R.id.ll_1080p, R.string.clarity_1080, "c1080.wav"}};
            for (Object[] option : options) {
                // Reopens the dialog on every pass, since picking an option closes it; touch also
                // brings back the page controls if they have hidden meanwhile.
                touch(page, R.id.tv_clarity);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog instanceof ClarityDialog && dialog.isShowing());
                // Clearing here means only fetches made after this pick count; without it the 1080
                // row would pass on the c1080.wav fetched when the page first started.
                video.app.fetched.clear();
                PageTestSupport.touch(dialog.findViewById((Integer) option[0]));
                assertFalse(dialog.isShowing());
                assertEquals(page.getString((Integer) option[1]), label.getText().toString());
                FlowMusicPlayerTest.await(() -> video.app.fetched.contains(option[2]) && VideoPlayController.getInstance().isPlaying());
                // The condition is repeated after the wait with the expected file and the whole
                // fetched list as the message, so a failure shows what was requested instead.
                assertTrue(option[2] + " " + video.app.fetched, video.app.fetched.contains(option[2])
                        && VideoPlayController.getInstance().isPlaying());
            }
        }
    }
}
