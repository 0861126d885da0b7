/*
 * Checks SemanticManager.isVipRequired against voice search results built by the helper. Each
 * result holds a single song with a chosen unplayable code and trial flag. The cases cover the one
 * combination that requires VIP, its near misses, an empty list and a null result.
 */
package com.tencent.wecarflow.semantic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.SemanticResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SemanticManagerTest {

    /**
     * Builds a result whose song list holds just one song, so that song is also the first.
     */
    private static SemanticResponseBean result(int unplayableCode, int tryPlayable) {
        BaseSongItemBean song = new BaseSongItemBean();
        song.setUnplayableCode(unplayableCode);
        song.setTryPlayable(tryPlayable);
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song);
        SemanticResponseBean bean = new SemanticResponseBean();
        bean.setSongList(songs);
        return bean;
    }

    /**
     * A voice search asks for the VIP purchase only when its first song is VIP-only (code 2) and
     * has no trial; empty results and other codes play on.
     */
    @Test
    public void vipIsRequiredOnlyForAVipOnlyFirstSongWithoutTrial() {
        SemanticManager manager = SemanticManager.getInstance();
        // Code 2 with trial 0 is the only combination that returns true. Trial 1, or code 1,
        // returns false.
        assertTrue(manager.isVipRequired(result(2, 0)));
        assertFalse(manager.isVipRequired(result(2, 1)));
        assertFalse(manager.isVipRequired(result(1, 0)));
        SemanticResponseBean empty = new SemanticResponseBean();
        empty.setSongList(Collections.<BaseSongItemBean>emptyList());
        // An empty list and a null result both give false rather than throwing.
        assertFalse(manager.isVipRequired(empty));
        assertFalse(manager.isVipRequired(null));
    }
}
