package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.lyricimpl.LyricTask;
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
public class VoicePlayModeTest {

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
        if (TaesManager.getInstance().getApi(ILyricContract.class) == null) {
            LyricTask.init();
        }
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

    /**
     * The speech engine hands "single cycle", "shuffle" and "sequential" to the app's media
     * controller, which switches the play mode of the music now playing.
     */
    @Test
    public void voiceCommandsSwitchThePlayMode() {
        SpeechControlListenerImpl controller = new SpeechControlListenerImpl(false);
        try {
            controller.setLastPosition(0);
            assertEquals(1, GlobalControlManager.getInstance().getCurrentMode());
            controller.setVideoPosition(0);
            assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());
            controller.delayStart(0);
            assertEquals(0, GlobalControlManager.getInstance().getCurrentMode());
        } finally {
            controller.release();
        }
    }
}
