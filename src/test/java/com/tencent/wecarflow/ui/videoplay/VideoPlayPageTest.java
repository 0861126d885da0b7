/*
 * Walks one playing video through the page's controls in sequence. The server's "getrelevantvideo"
 * reply is set to two related videos before the page opens. Play/pause is toggled twice, the
 * clarity dialog is opened and closed by its quit button, next and previous move to the related
 * videos (checked by title and fetched file), and the page's quit finishes the activity. Each step
 * relies on the one before, so their order matters.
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
 * The video page as the started app opens it through the video route, a signed-in user's video playing from the
 * local server: a finger on play/pause, the clarity label, next, previous and quit.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VideoPlayPageTest {

    @Test
    public void onAPlayingVideoPlayPauseClarityNextPreviousAndQuitAct() throws Exception {
        try (VideoPageSupport video = new VideoPageSupport()) {
            // The reply must be set before play, because the page asks for related videos as it
            // opens; building them here also serves r1.wav and r2.wav.
            video.app.replies.put("getrelevantvideo", "{\"errcode\":0,\"total\":2,\"video_list\":["
                    + video.video("r1", "Related One", null, null, null, "r1.wav") + ","
                    + video.video("r2", "Related Two", null, null, null, "r2.wav") + "]}");
            // The main video offers only 1080p, so the only file it fetches is v.wav, which keeps
            // r1.wav and r2.wav out of the fetched log until next or previous asks for them.
            Activity page = video.play(video.video("v-p", "Harbor Clip", null, null, null, "v.wav"));
            TextView title = page.findViewById(R.id.tv_primary);
            // previous and next act once the related videos are in
            FlowMusicPlayerTest.await(() -> page.findViewById(R.id.play_control_bar_next).isEnabled());

            // Both touches are asserted at once with no wait, so the controller's playing state
            // must change while the touch is handled: the first pauses, the second resumes.
            touch(page, R.id.play_control_bar_play_pause);
            assertFalse(VideoPlayController.getInstance().isPlaying());
            touch(page, R.id.play_control_bar_play_pause);
            assertTrue(VideoPlayController.getInstance().isPlaying());

            // the clarity label opens the clarity dialog; its close button closes it
            touch(page, R.id.tv_clarity);
            // The latest dialog is the one the label just opened, which is why the type check
            // rules out any other dialog the page may have shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof ClarityDialog && dialog.isShowing());
            // R.id.quit here is looked up inside the dialog, so it is the dialog's close button
            // and not the page's quit touched at the end.
            PageTestSupport.touch(dialog.findViewById(R.id.quit));
            assertFalse(dialog.isShowing());

            // next plays the first related video, previous the last one
            touch(page, R.id.play_control_bar_next);
            // Also waits for previous to become enabled, because the touch on it comes next and
            // would fail on a disabled control.
            FlowMusicPlayerTest.await(() -> video.app.fetched.contains("r1.wav") && VideoPlayController.getInstance().isPlaying()
                    && page.findViewById(R.id.play_control_bar_prev).isEnabled());
            assertEquals("Related One", title.getText().toString());
            assertTrue(video.app.fetched.toString(), video.app.fetched.contains("r1.wav"));
            touch(page, R.id.play_control_bar_prev);
            // fetched is not cleared between steps; r2.wav can only appear once previous asks for
            // it, so waiting for it is enough.
            FlowMusicPlayerTest.await(() -> video.app.fetched.contains("r2.wav"));
            assertEquals("Related Two", title.getText().toString());
            assertTrue(video.app.fetched.toString(), video.app.fetched.contains("r2.wav"));

            touch(page, R.id.quit);
            // The page's quit ends the activity, shown by isFinishing right after the touch.
            assertTrue(page.isFinishing());
        }
    }
}
