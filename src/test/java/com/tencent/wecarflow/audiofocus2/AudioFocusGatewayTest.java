/*
 * Feeds system audio focus changes straight into AudioFocusGateway's focusChangeListener and
 * checks, after each change, both the call that reaches its FocusListener and hasFocus. The
 * gateway is a singleton whose listener field outlives the test, so the old listener is saved
 * first and put back in finally.
 */
package com.tencent.wecarflow.audiofocus2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusGatewayTest {

    /**
     * The system's focus changes reach the player's listener; gain and duck count as holding
     * focus, a transient loss does not.
     */
    @Test
    public void focusChangesReachThePlayerAndDecideWhetherFocusIsHeld() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        AudioFocusGateway gateway = AudioFocusGateway.getInstance();
        List<String> heard = new ArrayList<>();
        // Saved before it is replaced, since other tests use the same singleton.
        AudioFocusGateway.FocusListener previous = gateway.listener;
        gateway.setListener(new AudioFocusGateway.FocusListener() {
            @Override
            public void onGain() {
                heard.add("gain");
            }

            @Override
            public void onLoss() {
                heard.add("loss");
            }

            @Override
            public void onTransientLoss() {
                heard.add("transient");
            }

            @Override
            public void onDuck() {
                heard.add("duck");
            }
        });
        try {
            // Calling the listener directly skips any real focus request; the order gain, duck,
            // transient, loss is the order asserted at the end.
            gateway.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(gateway.hasFocus());
            gateway.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
            // A duckable loss still counts as holding focus.
            assertTrue(gateway.hasFocus());
            gateway.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(gateway.hasFocus());
            gateway.focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
            assertFalse(gateway.hasFocus());
            // Each change maps to exactly one listener call, in the order received.
            assertEquals("[gain, duck, transient, loss]", heard.toString());
        } finally {
            gateway.setListener(previous);
        }
    }
}
