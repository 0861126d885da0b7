/*
 * Plays a two-song list, then calls the repeat, shuffle and sequential switches of a
 * SpeechControlListenerImpl in turn. After each call, the global play mode must be 1, 2 and 0
 * respectively.
 */
package com.tencent.wecarflow.speech;

import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
import taes.manager.TaesManager;
import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.control.GlobalControlManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayModeTest {

    @Before
    public void playASongList() throws Exception {
        SongListStart.modules();
        // The lyric module is initialised only if TaesManager has no ILyricContract registered
        // yet.
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
        SongListStart.play("modes", "m1", "m2");
    }

    /**
     * The speech engine hands "single cycle", "shuffle" and "sequential" to the app's media
     * controller, which switches the play mode of the music now playing.
     */
    @Test
    public void voiceCommandsSwitchThePlayMode() {
        SpeechControlListenerImpl controller = new SpeechControlListenerImpl(false);
        try {
            // Each switch is passed 0 and checked straight away with no looper idling, so the mode
            // change must happen synchronously.
            controller.switchToRepeatMode(0);
            assertEquals(1, GlobalControlManager.getInstance().getCurrentMode());
            controller.switchToShuffleMode(0);
            assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());
            controller.switchToSequentialMode(0);
            assertEquals(0, GlobalControlManager.getInstance().getCurrentMode());
        } finally {
            // Released in finally so the listener does not outlive a failing check.
            controller.release();
        }
    }
}
