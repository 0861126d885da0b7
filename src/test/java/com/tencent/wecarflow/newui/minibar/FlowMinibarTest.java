package com.tencent.wecarflow.newui.minibar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The minibar on the started finder screen: hidden while nothing is listed, shown once a list plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowMinibarTest {

    @Test
    public void minibarAppearsWhenTheListPlays() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        PlayListManager.getInstance().clearPlayList();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FlowMinibar minibar = controller.get().findViewById(R.id.minibar_new);
        assertNotEquals(View.VISIBLE, minibar.getVisibility());

        ContentAreaResponseBean area = new Gson().fromJson(
                "{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"},{\"song_id\":\"2\",\"song_name\":\"two\",\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}",
                ContentAreaResponseBean.class);
        PlayListManager.getInstance().resetList(area.getSongList(true));
        PlayListManager.getInstance().playIndex(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, minibar.getVisibility());
        controller.pause().stop().destroy();
    }
}
