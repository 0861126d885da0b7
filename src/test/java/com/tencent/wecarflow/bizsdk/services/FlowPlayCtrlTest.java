package com.tencent.wecarflow.bizsdk.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The business SDK's play control, as the app's pages get it, drives the player. */
@RunWith(RobolectricTestRunner.class)
public class FlowPlayCtrlTest {

    /** Pause, play and next through the SDK's play control change what the player does. */
    @Test
    public void pausePlayAndNextDriveThePlayer() throws Exception {
        SongListStart.modules();
        PlayProxy.getInstance().initPlayProxy();
        SongListStart.play("sdk", "c1", "c2", "c3");
        // the system gives the app the audio focus (the car's focus service is not here)
        Field field = AudioFocusGateway.class.getDeclaredField("focusChangeListener");
        field.setAccessible(true);
        ((AudioManager.OnAudioFocusChangeListener) field.get(AudioFocusGateway.getInstance()))
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        IFlowPlayCtrl ctrl = FlowBizServiceProvider.getFlowPlayCtrl();

        ctrl.pause();
        ShadowLooper.idleMainLooper();
        assertTrue(PlayController.getInstance().isPausedByUser());
        assertFalse(ctrl.isPlaying());

        ctrl.play();
        ShadowLooper.idleMainLooper();
        assertFalse(PlayController.getInstance().isPausedByUser());

        ctrl.next();
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
    }

    /** The play mode the SDK sets is the one it reads back (through the play mode store). */
    @Test
    public void playModeSetIsReadBackAndFollowed() throws Exception {
        SongListStart.modules();
        PlayProxy.getInstance().initPlayProxy();
        SongListStart.play("mode", "r1", "r2", "r3");
        IFlowPlayCtrl ctrl = FlowBizServiceProvider.getFlowPlayCtrl();
        IFlowPlayCtrl.PlayMode before = ctrl.getPlayMode();

        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.SINGLE);
        assertEquals(IFlowPlayCtrl.PlayMode.SINGLE, ctrl.getPlayMode());
        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.RANDOM);
        assertEquals(IFlowPlayCtrl.PlayMode.RANDOM, ctrl.getPlayMode());
        ctrl.setPlayMode(IFlowPlayCtrl.PlayMode.SEQUENTIAL);
        assertEquals(IFlowPlayCtrl.PlayMode.SEQUENTIAL, ctrl.getPlayMode());
        ctrl.setPlayMode(before);
    }
}
