/*
 * Tests two parts of the music loader that need no network: merging a loaded list with songs
 * fetched by id, and building a MusicLoaderParam from an album plus its items. song() fills the
 * private song_id field by reflection. ids() reduces a list to its ids so that whole orders can be
 * compared.
 */
package com.tencent.wecarflow.musicload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.PlayListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicLoaderTest {

    /**
     * Builds a song with only its id set, reached through the bean's private song_id field.
     */
    private static BaseSongItemBean song(String id) throws Exception {
        BaseSongItemBean bean = new BaseSongItemBean();
        Field field = BaseSongItemBean.class.getDeclaredField("song_id");
        field.setAccessible(true);
        field.set(bean, id);
        return bean;
    }

    private static List<String> ids(PlayListBean bean) {
        List<String> res = new ArrayList<>();
        for (BaseSongItemBean item : bean.getSongList()) {
            res.add(item.getSong_id());
        }
        return res;
    }

    @Test
    public void mergeSongInfoPutsSongsByIdFirstAndDropsDuplicates() throws Exception {
        PlayListBean loaded = new PlayListBean();
        loaded.setSongList(new ArrayList<>(Arrays.asList(song("a"), song("b"), song("c"))));
        PlayListBean byId = new PlayListBean();
        byId.setSongList(new ArrayList<>(Arrays.asList(song("b"), song("x"))));

        // Songs by id come first in their own order (b, x). The loaded songs follow with b dropped
        // as already present, which gives b, x, a, c.
        PlayListBean merged = MusicLoader.mergeSongInfo(loaded, byId);

        assertEquals(Arrays.asList("b", "x", "a", "c"), ids(merged));
    }

    @Test
    public void itemsOfAPagedAlbumAskSongInfoAndReloadFromTheStart() {
        BaseAlbumBean album = new BaseAlbumBean();
        // A music_album album whose tail offset is 40 has been paged. Its items need song info,
        // and the reload restarts at offset 0 with the total unknown (-1).
        album.setAlbumFrom("music_album");
        album.setAlbumId("42");
        album.setCurrentTailOffset(40);
        BaseMediaBean item = new BaseMediaBean();
        item.setItemId("s1");
        item.setSourceInfo("info1");

        MusicLoaderParam param = MusicLoaderParam.fromAlbumWithItems(album, "token",
                Collections.singletonList(item));

        assertEquals("music_album", param.itemType);
        assertEquals("42", param.sourceId);
        assertEquals("token", param.accessToken);
        // needSongInfo is true while songInfoOnly is false: the items are looked up and the album
        // is still loaded from its start.
        assertTrue(param.needSongInfo());
        assertFalse(param.songInfoOnly);
        assertEquals(0, param.offset);
        assertEquals(-1, param.total);
    }

    @Test
    public void itemsOfAnUnpagedSourceAreLoadedBySongInfoOnly() {
        BaseAlbumBean album = new BaseAlbumBean();
        // some_feed is an unpaged source, so the items are loaded by song info alone.
        album.setAlbumFrom("some_feed");
        BaseMediaBean item = new BaseMediaBean();
        item.setItemId("s1");
        item.setSourceInfo("info1");

        MusicLoaderParam param = MusicLoaderParam.fromAlbumWithItems(album, "token",
                Collections.singletonList(item));

        assertTrue(param.songInfoOnly);
        // An empty param has no items, so it asks for no song info.
        assertFalse(MusicLoaderParam.empty().needSongInfo());
    }
}
