/*
 * Checks the local cache that keeps the home page per page number and lyrics per song id, backed
 * by MMKV and by files. setUp gives both the context holder and MMKV the Robolectric application,
 * which the singleton repository needs before any save or load.
 */
package com.tencent.wecarflow.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.bean.RecPageModuleItem;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.response.RecPageDataResponse;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The home page and lyrics are kept locally so they show before the network answers. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataRepositoryTest {

    @Before
    public void setUp() {
        // Both the context holder and MMKV must be ready before the repository singleton is used.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homePageIsCachedPerPageUntilRemoved() {
        RecPageDataResponse page = new RecPageDataResponse();
        page.setErrcode(0);
        page.setModuleItemList(Collections.singletonList(new RecPageModuleItem()));
        LocalDataRepository repo = LocalDataRepository.getInstance();

        // Saves under page 0 only; page 1 is then checked to show that entries are kept per page.
        repo.saveRecPageData(0, page);
        RecPageDataResponse cached = repo.getRecPageData(0);

        assertEquals(1, cached.getModuleItemList().size());
        // A page never saved reads back as null, not as an empty response.
        assertNull(repo.getRecPageData(1));
        repo.removeRecPageDataCache(0);
        assertNull(repo.getRecPageData(0));
    }

    @Test
    public void lyricIsReadBackBySongAndMissingOnesGiveNull() throws Exception {
        LocalDataRepository repo = LocalDataRepository.getInstance();
        // Writes the raw JSON text for song "7"; loading parses it back into a LyricResponse.
        repo.writeLyricFile("{\"song_id\":\"7\",\"song_lyric\":\"[00:01]la\"}", "7");

        LyricResponse lyric = repo.loadLyricResponse("7");

        assertEquals("7", lyric.getSongId());
        assertEquals("[00:01]la", lyric.getSongLyric());
        // Song "8" has no lyric stored, so the load gives null instead of throwing.
        assertNull(repo.loadLyricResponse("8"));
    }
}
