package com.tencent.wecarflow.playback2;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.bean.BaseSongItemBean;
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
public class PlaySongListTest {

    private static BaseSongItemBean song(String id, boolean playable) throws Exception {
        BaseSongItemBean song = new BaseSongItemBean();
        // The song id only comes from the server's JSON; the list keys songs by it.
        Field songId = BaseSongItemBean.class.getDeclaredField("song_id");
        songId.setAccessible(true);
        songId.set(song, id);
        song.setUserOwnRule(1);
        song.setPlayable(playable ? 1 : 0);
        return song;
    }

    @Before
    public void startLikeTheApp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The app loads the manager and registers the VIP state at start, before anything plays.
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        MusicVipTask.init();
        // The like module (app.like.check.FlowLikeTask) is not in the build yet: a contract that
        // holds no likes stands in for it, as the album's like listener needs one.
        if (TaesManager.getInstance().getApi(ILikeContract.class) == null) {
            TaesManager.getInstance().registerApi(ILikeContract.class, Proxy.newProxyInstance(
                    ILikeContract.class.getClassLoader(), new Class<?>[]{ILikeContract.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        }
    }

    /** Playing a song list from one song sets the album and makes that song the current one. */
    @Test
    public void playingASongListMakesTheChosenSongCurrent() throws Exception {
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song("s1", true));
        songs.add(song("s2", true));
        songs.add(song("s3", true));
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("album1");
        helper.setAlbumName("Album");
        helper.setAlbumType("music");

        assertEquals(1, helper.playSongsFrom(songs, songs.get(1)));
        ShadowLooper.idleMainLooper();

        assertEquals("album1", PlayAlbumManager.getInstance().getAlbumId());
        assertEquals(3, PlayListManager.getInstance().getSize());
        assertEquals("s2", PlayListManager.getInstance().getCurrentItem().getItemId());
    }

    /** Unplayable songs are left out of the list; with none playable nothing starts. */
    @Test
    public void unplayableSongsAreSkippedAndAllUnplayableIsRefused() throws Exception {
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song("u1", false));
        songs.add(song("p1", true));
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("album2");
        helper.setAlbumType("music");

        assertEquals(1, helper.playSongsFrom(songs, null));
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayListManager.getInstance().getSize());
        assertEquals("p1", PlayListManager.getInstance().getCurrentItem().getItemId());

        List<BaseSongItemBean> none = new ArrayList<>();
        none.add(song("u2", false));
        assertEquals(-5, helper.playSongsFrom(none, null));
        // A song that is not in the list can't be started from.
        assertEquals(-8, helper.playSongsFrom(songs, song("x", true)));
    }
}
