package com.tencent.wecarflow.control;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class PlayModeControlTest {

    private static BaseSongItemBean song(String id) throws Exception {
        BaseSongItemBean song = new BaseSongItemBean();
        Field songId = BaseSongItemBean.class.getDeclaredField("song_id");
        songId.setAccessible(true);
        songId.set(song, id);
        song.setUserOwnRule(1);
        song.setPlayable(1);
        return song;
    }

    @Before
    public void playASongList() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        MusicVipTask.init();
        // The like module is not in the build yet: a contract that holds no likes stands in.
        if (TaesManager.getInstance().getApi(ILikeContract.class) == null) {
            TaesManager.getInstance().registerApi(ILikeContract.class, Proxy.newProxyInstance(
                    ILikeContract.class.getClassLoader(), new Class<?>[]{ILikeContract.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        }
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song("m1"));
        songs.add(song("m2"));
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("modes");
        helper.setAlbumType("music");
        helper.playSongsFrom(songs, null);
        ShadowLooper.idleMainLooper();
    }

    /** A voice or key command switches the play mode of the music now playing and tells listeners. */
    @Test
    public void switchingThePlayModeChangesItAndTellsTheListeners() {
        GlobalControlManager control = GlobalControlManager.getInstance();
        int[] told = {0};
        PlayModeListener listener = () -> told[0]++;
        control.addPlayModeListener(listener);
        try {
            control.switchToRepeatMode(0);
            assertEquals(1, control.getCurrentMode());
            control.switchToSequentialMode(0);
            assertEquals(0, control.getCurrentMode());
            assertEquals(2, told[0]);
        } finally {
            control.removePlayModeListener(listener);
        }
    }

    /** The player page's mode button steps sequential, repeat, shuffle and back to sequential. */
    @Test
    public void theModeButtonStepsThroughTheModes() {
        GlobalControlManager control = GlobalControlManager.getInstance();
        control.switchToSequentialMode(0);
        control.reloadPlaylist();
        assertEquals(1, control.getCurrentMode());
        control.reloadPlaylist();
        assertEquals(2, control.getCurrentMode());
        control.reloadPlaylist();
        assertEquals(0, control.getCurrentMode());
    }
}
