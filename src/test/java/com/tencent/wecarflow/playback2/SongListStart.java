/*
 * Sets up what the playback tests need before any list plays, then starts a music song list.
 * modules registers the context, MMKV storage, the manager script, the VIP task and, when none is
 * registered, a like contract. play builds songs from ids by reflection and hands them to
 * PlayListIndexHelper from the first song. It then idles the main looper, so the posted start has
 * run when it returns.
 */
package com.tencent.wecarflow.playback2;

import android.app.Application;

import com.tencent.mmkv.MMKV;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

/**
 * Where the playback tests start: the content modules the player asks (VIP, likes) as the app's start
 * registers them, then a music song list playing from its first song.
 */
public final class SongListStart {
    /**
     * The class has only static helpers and no instances.
     */
    private SongListStart() {
    }

    public static void modules() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(app);
        MMKV.initialize(app);
        TaesManager.getInstance().loadScript(app, "");
        MusicVipTask.init();
        // The user's likes: a contract that holds none, unless one is registered already.
        if (TaesManager.getInstance().getApi(ILikeContract.class) == null) {
            // The proxy returns false for boolean methods and null for all others; it is
            // registered only when no like contract is present, so an earlier one is kept.
            TaesManager.getInstance().registerApi(ILikeContract.class, Proxy.newProxyInstance(
                    ILikeContract.class.getClassLoader(), new Class<?>[]{ILikeContract.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        }
    }

    /** Songs named by id, or by the URL they play from (which is then their id too). */
    public static void play(String albumId, String... songIds) throws Exception {
        List<BaseSongItemBean> songs = new ArrayList<>();
        for (String id : songIds) {
            BaseSongItemBean song = new BaseSongItemBean();
            Field songId = BaseSongItemBean.class.getDeclaredField("song_id");
            songId.setAccessible(true);
            songId.set(song, id);
            // An id that starts with "http", such as a mock server URL, is also set as the play
            // URL, while a plain id like "b1" gets none.
            if (id.startsWith("http")) {
                Field url = BaseSongItemBean.class.getDeclaredField("song_play_url");
                url.setAccessible(true);
                url.set(song, id);
            }
            song.setUserOwnRule(1);
            song.setPlayable(1);
            songs.add(song);
        }
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId(albumId);
        helper.setAlbumType("music");
        // A null start song plays the list from its first song; the result is not checked here.
        helper.playSongsFrom(songs, null);
        ShadowLooper.idleMainLooper();
    }
}
