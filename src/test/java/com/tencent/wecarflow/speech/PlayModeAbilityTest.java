package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The play-mode ability (changeModeWithResult) from the app's start: a song list, whose manager
 * switches modes, goes to shuffle; a radio list, whose manager always plays in order, answers 30.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class PlayModeAbilityTest {

    @Test
    public void aSongListSwitchesToShuffleAndARadioListDoesNot() throws Exception {
        SpeakingAssistant.laterRun(RuntimeEnvironment.getApplication());
        SongListStart.play("songs", "v1", "v2", "v3");
        assertEquals(0, shuffle());
        assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());

        PlayListIndexHelper radio = new PlayListIndexHelper();
        radio.setAlbumId("r1");
        radio.setAlbumType("radio");
        radio.playRadioFeed(Collections.singletonList(
                new Gson().fromJson("{\"show_id\":\"p1\",\"show_name\":\"P1\"}", AlbumProgramBean.class)), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, shuffle());
    }

    /** What the ability answers (asynchronously) for mode 2, shuffle. */
    private static Object shuffle() throws Exception {
        Object[] answer = new Object[1];
        Map<String, Object> params = Collections.singletonMap("mode", 2);
        WeCarFlowApiManager.getInstance().invoke("changeModeWithResult", params, Object.class, r -> answer[0] = r);
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return answer[0];
    }
}
