package com.tencent.wecarflow.quickplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.newui.player.NewsPlayerFragment;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * News played by quick play from the app's start (each item's text, no URL) are read aloud item by item; next on the
 * news player page reads the next headline.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class NewsReadAloudTest {

    @Test
    public void newsAreReadItemByItemAndNextReadsTheNextHeadline() throws Exception {
        try (PageTestSupport app = new PageTestSupport()) {
            OwnServices.signIn("car1", "u1");
            app.replies.put("getnewslistdetailv2", "{\"errcode\":0,\"newslist\":["
                    + "{\"docid\":\"n1\",\"title\":\"Rain today\",\"voice_summary\":\"Rain today! Take a coat along.\"},"
                    + "{\"docid\":\"n2\",\"title\":\"Bridge opens\",\"voice_summary\":\"The bridge opens; cars may pass.\"},"
                    + "{\"docid\":\"n3\",\"title\":\"Late trains\",\"voice_summary\":\"Trains run late.\"}]}");
            MainActivity activity = app.start();
            BookReadAloudTest.quickPlay("news", "top1", "Morning news");
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
            assertTrue(PlayController.getInstance().isPlaying());
            assertEquals(0, PlayListManager.getInstance().getCurrentIndex());

            Fragment page = BookReadAloudTest.openPlayerPage(app, activity);
            assertTrue(String.valueOf(page), page instanceof NewsPlayerFragment);
            PageTestSupport.touch(page.getView().findViewById(R.id.next));
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
            assertTrue(PageTestSupport.showsText(page.getView(), "Bridge opens"));
            BookReadAloudTest.playFor(2000);
            assertTrue(PlayController.getInstance().isPlaying());
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());

            // at the headline's end the next one is read
            for (int i = 0; i < 20 && PlayListManager.getInstance().getCurrentIndex() == 1; i++) {
                BookReadAloudTest.playFor(500);
            }
            assertEquals(2, PlayListManager.getInstance().getCurrentIndex());
            assertTrue(PlayController.getInstance().isPlaying());
        }
    }
}
