/*
 * Sends MEDIA_BUTTON broadcasts to the application so that the manifest's receiver handles them,
 * after a three-song list has been started. Audio focus is set by calling the AudioFocusGateway's
 * private listener directly. Each test then checks one key's effect on the list index, on the
 * controller's user-pause flag or on the play control's playing state. Focus is set before any
 * key, since the receiver acts on keys only while the focus is held.
 */
package com.tencent.wecarflow.media.service;

import com.tencent.wecarflow.playback2.SongListStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback.PlayProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The car's media keys reach the app through the manifest's MEDIA_BUTTON receiver. */
@RunWith(RobolectricTestRunner.class)
public class MediaButtonTest {

    private static void press(int keyCode) {
        // Only an ACTION_DOWN event is sent, and the assertions show that the receiver acts on it
        // without an ACTION_UP.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast and the receiver's work run on the main looper, so idling it applies the
        // key before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The system hands the focus change to the gateway's listener (the car's focus service is not here). */
    private static void focusChange(int change) throws Exception {
        // Reaches the private focusChangeListener by reflection; renaming that field breaks every
        // test here.
        Field field = AudioFocusGateway.class.getDeclaredField("focusChangeListener");
        field.setAccessible(true);
        ((AudioManager.OnAudioFocusChangeListener) field.get(AudioFocusGateway.getInstance())).onAudioFocusChange(change);
    }

    @Before
    public void playASongList() throws Exception {
        // The modules are set up before the play proxy and the list, so the list change reaches
        // the app's list through the proxy.
        SongListStart.modules();
        // The player's start (FlowPlayBridge.init): the play mode, the controller, and the player
        // list's changes handed on to the app's list.
        PlayProxy.getInstance().initPlayProxy();
        // The list starts at index 0 with songs k1 to k3, so next can move to 1 and previous back
        // to 0.
        SongListStart.play("keys", "k1", "k2", "k3");
    }

    /** With the audio focus held, next and previous keys move through the list. */
    @Test
    public void nextAndPreviousKeysMoveThroughTheList() throws Exception {
        focusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());

        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
    }

    /** The play key resumes by the user's wish, and the pause key pauses by it. */
    @Test
    public void playAndPauseKeysResumeAndPause() throws Exception {
        focusChange(AudioManager.AUDIOFOCUS_GAIN);

        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertFalse(PlayController.getInstance().isPausedByUser());
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(PlayController.getInstance().isPausedByUser());
    }

    /** After the pause key the app's play control (what the minibar and the SDK read) says it isn't playing. */
    @Test
    public void pauseKeyLeavesThePlayControlNotPlaying() throws Exception {
        focusChange(AudioManager.AUDIOFOCUS_GAIN);

        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
    }

    /** Without the audio focus another player owns the keys, and this app leaves them alone. */
    @Test
    public void keysWithoutTheFocusAreIgnored() throws Exception {
        // Losing focus before the key is what keeps the index at 0.
        focusChange(AudioManager.AUDIOFOCUS_LOSS);

        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
    }
}
