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
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/**
 * The play-mode ability (changeModeWithResult) from the app's start, invoked with its mode (a number)
 * through the module the app registers with the speech service: a song list, whose manager switches
 * modes, goes to shuffle; a radio list, whose manager always plays in order, answers 30.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class PlayModeAbilityTest {

    @Test
    public void aSongListSwitchesToShuffleAndARadioListDoesNot() throws Exception {
        IRPCAtomicModule module = AssistantStandIn.startWithModule(RuntimeEnvironment.getApplication());
        SongListStart.play("songs", "v1", "v2", "v3");
        assertEquals(0, shuffle(module));
        assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());

        // The radio list is built from one program parsed from JSON and started at index 0, with
        // album type "radio".
        PlayListIndexHelper radio = new PlayListIndexHelper();
        radio.setAlbumId("r1");
        radio.setAlbumType("radio");
        radio.playRadioFeed(Collections.singletonList(
                new Gson().fromJson("{\"show_id\":\"p1\",\"show_name\":\"P1\"}", AlbumProgramBean.class)), 0);
        // One second of looper time lets the radio feed take over from the song list before the
        // second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30, shuffle(module));
    }

    /** What the ability answers (asynchronously) for mode 2, shuffle. */
    private static int shuffle(IRPCAtomicModule module) throws Exception {
        // The mode is sent as a JSON number. answer has already required result code 0, so 30 is a
        // result value inside a successful response, not an error code.
        return AssistantStandIn.invoke(module, "changeModeWithResult", "{\"mode\":2}").getResultValueAsInt();
    }
}
