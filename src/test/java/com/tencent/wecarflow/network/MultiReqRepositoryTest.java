package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.PlayListResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A long song list comes in pages requested side by side; they are joined in list order. */
@RunWith(RobolectricTestRunner.class)
public class MultiReqRepositoryTest {

    private static PlayListResponseBean page(int offset, BaseSongItemBean... songs) {
        PlayListResponseBean page = new PlayListResponseBean();
        page.setOffset(offset);
        page.setSongList(new ArrayList<>(Arrays.asList(songs)));
        return page;
    }

    private static PlayListResponseBean whole(int total) {
        PlayListResponseBean result = new PlayListResponseBean();
        result.setTotal(total);
        result.setSongList(new ArrayList<>());
        return result;
    }

    @Test
    public void pagesJoinInListOrderAndOnlyAnEmptyResultKeepsTheError() throws Exception {
        BaseSongItemBean a = new BaseSongItemBean();
        BaseSongItemBean b = new BaseSongItemBean();
        BaseSongItemBean c = new BaseSongItemBean();
        PlayListResponseBean failed = page(3);
        failed.setErrcode(ServerErrorCode.SERVER_OUTER_DATA_ERROR);
        failed.setErrMsg("cp error");

        // the later page answered first; a failed page among good ones is not an error
        PlayListResponseBean result = MultiReqRepository.mergeQQMusicResults(whole(3),
                new Object[] {page(2, c), failed, page(0, a, b)});
        assertEquals(Arrays.asList(a, b, c), result.getSongList());
        assertEquals(0, result.getErrcode());
        assertEquals(3, result.getOffset());

        PlayListResponseBean nothing = MultiReqRepository.mergeQQMusicResults(whole(3), new Object[] {failed});
        assertEquals(ServerErrorCode.SERVER_OUTER_DATA_ERROR, nothing.getErrcode());
        assertEquals("cp error", nothing.getErrMsg());
    }
}
