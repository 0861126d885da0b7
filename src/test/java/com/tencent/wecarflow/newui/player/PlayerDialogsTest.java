package com.tencent.wecarflow.newui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.ui.quality.QualityUtils;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The music player's dialogs on a short screen: a tap on the singers of a song with several opens the singer
 * choice, a tap on the quality icon the quality choice, its options named.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h480dp-land-mdpi")
public class PlayerDialogsTest {

    @Test
    public void singerAndQualityDialogsOpen() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            idle(1000);
            ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\","
                    + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\","
                    + "\"other_singer_list\":[{\"singer_id\":\"8\",\"singer_name\":\"t\"}]}]}", ContentAreaResponseBean.class);
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);
            PlayAlbumManager.getInstance().setAlbum(new BaseAlbumBean());
            idle(500);
            BasePlayerFragment.startPlayerPage(activity);
            idle(1000);
            List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
            Fragment player = shown.get(shown.size() - 1);
            assertTrue(String.valueOf(shown), player instanceof MusicPlayerFragment);

            player.getView().findViewById(R.id.desc).performClick();
            idle(500);
            Dialog singers = ShadowDialog.getLatestDialog();
            assertNotNull(singers);
            assertTrue(singers.isShowing());
            assertNotNull(singers.findViewById(R.id.dlg_recyclerview));
            singers.dismiss();

            player.getView().findViewById(R.id.quality_icon).performClick();
            idle(500);
            Dialog quality = ShadowDialog.getLatestDialog();
            assertTrue(quality.isShowing());
            // five options, each named by its quality (auto 4, hq 1, sq 2, fluent 3, standard 0)
            int[] options = {R.id.quality_auto, R.id.quality_hq, R.id.quality_sq, R.id.quality_flu, R.id.quality_standard};
            int[] qualities = {4, 1, 2, 3, 0};
            for (int i = 0; i < options.length; i++) {
                TextView option = (TextView) quality.findViewById(options[i]);
                assertEquals(QualityUtils.getQualityName(qualities[i]), option.getText().toString());
                assertTrue(option.getHeight() > 0 && option.getBottom() <= ((View) option.getParent()).getHeight());
            }
            quality.dismiss();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
