/*
 * Checks play-mode switching on GlobalControlManager with a song list playing, started before each
 * test by the SongListStart helper. One test calls the direct switches and counts listener calls;
 * the other steps the mode button through its cycle.
 */
package com.tencent.wecarflow.control;

import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayModeControlTest {

    @Before
    public void playASongList() throws Exception {
        // The modules must be set up before a list can be played, and each test needs a song list
        // playing.
        SongListStart.modules();
        SongListStart.play("modes", "m1", "m2");
    }

    /** A voice or key command switches the play mode of the music now playing and tells listeners. */
    @Test
    public void switchingThePlayModeChangesItAndTellsTheListeners() {
        GlobalControlManager control = GlobalControlManager.getInstance();
        int[] told = {0};
        // The counter must reach 2, one call for each switch.
        PlayModeListener listener = () -> told[0]++;
        control.addPlayModeListener(listener);
        try {
            control.switchToRepeatMode(0);
            // Mode values as the test reads them: 0 sequential, 1 repeat, 2 shuffle.
            assertEquals(1, control.getCurrentMode());
            control.switchToSequentialMode(0);
            assertEquals(0, control.getCurrentMode());
            assertEquals(2, told[0]);
        } finally {
            // The listener is removed even if an assert fails, because the manager is a singleton
            // shared by later tests.
            control.removePlayModeListener(listener);
        }
    }

    /** The player page's mode button steps sequential, repeat, shuffle and back to sequential. */
    @Test
    public void theModeButtonStepsThroughTheModes() {
        GlobalControlManager control = GlobalControlManager.getInstance();
        // Starts from sequential so the button cycle 0 → 1 → 2 → 0 is the same on every run.
        control.switchToSequentialMode(0);
        control.reloadPlaylist();
        assertEquals(1, control.getCurrentMode());
        control.reloadPlaylist();
        assertEquals(2, control.getCurrentMode());
        control.reloadPlaylist();
        assertEquals(0, control.getCurrentMode());
    }
}
