package com.tencent.wecarflow.playback;

import static org.junit.Assert.assertFalse;

import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The scroll key's long press, as the car's key service hands it to the app. */
@RunWith(RobolectricTestRunner.class)
public class PalKeyEventHelperTest {

    /**
     * A long press on a live broadcast seeks nowhere, but its end still clears the seeking state
     * that its start set, so the player's progress is reported again.
     */
    @Test
    public void longPressOnLiveBroadcastEndsSeeking() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // 00:00 to 00:00 runs the whole day, so the program is on air whenever the test runs.
        BroadcastMediaBean live = new BroadcastMediaBean();
        Field current = PlayListManager.class.getDeclaredField("currentMedia");
        current.setAccessible(true);
        current.set(PlayListManager.getInstance(), live);

        PalKeyEventHelper helper = new PalKeyEventHelper();
        helper.onLongPressStart(9);
        helper.onLongPressFinish(9);

        Field seeking = PlayController.class.getDeclaredField("seeking");
        seeking.setAccessible(true);
        assertFalse("still seeking after the press ended", seeking.getBoolean(PlayController.getInstance()));
    }
}
