/*
 * Tests the repository that splits song list requests. The first test covers the static merge of
 * pages that answered in any order, and the second covers the request body sent for song info
 * lookups. The second test points the shared HTTP client at a MockWebServer by switching its
 * domain, and restores the previous domain in finally so later tests reach the earlier domain
 * again.
 */
package com.tencent.wecarflow.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.PlayListResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A long song list comes in pages requested side by side; they are joined in list order. */
@RunWith(RobolectricTestRunner.class)
public class MultiReqRepositoryTest {

    /**
     * Builds a page whose songs start at offset in the full list.
     */
    private static PlayListResponseBean page(int offset, BaseSongItemBean... songs) {
        PlayListResponseBean page = new PlayListResponseBean();
        page.setOffset(offset);
        page.setSongList(new ArrayList<>(Arrays.asList(songs)));
        return page;
    }

    /**
     * The result skeleton: the total to fill and an empty list to receive the pages' songs.
     */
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
        // A page at offset 3 with no songs and an outer-data error code.
        PlayListResponseBean failed = page(3);
        failed.setErrcode(ServerErrorCode.SERVER_OUTER_DATA_ERROR);
        failed.setErrMsg("cp error");

        // the later page answered first; a failed page among good ones is not an error
        PlayListResponseBean result = MultiReqRepository.mergeQQMusicResults(whole(3),
                new Object[] {page(2, c), failed, page(0, a, b)});
        assertEquals(Arrays.asList(a, b, c), result.getSongList());
        assertEquals(0, result.getErrcode());
        assertEquals(3, result.getOffset());

        // With only the failed page nothing is joined, so its code and message are carried into
        // the result.
        PlayListResponseBean nothing = MultiReqRepository.mergeQQMusicResults(whole(3), new Object[] {failed});
        assertEquals(ServerErrorCode.SERVER_OUTER_DATA_ERROR, nothing.getErrcode());
        assertEquals("cp error", nothing.getErrMsg());
    }

    /**
     * Eleven names, one more than a page of 10, so a single request has to carry all of them.
     */
    private static List<String> names(String prefix) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            names.add(prefix + i);
        }
        return names;
    }

    /** More songs than one page (10) go out in one request, every id, mid and type in its own comma-separated place. */
    @Test
    public void songsOverOnePageAreAskedForEachInItsPlace() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.start();
        OnlineRepository.getInstance();
        // The current domain is saved so that finally can restore it for other tests using the
        // shared client.
        String previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        try {
            // One reply is queued per lookup; errcode 0 with no data is enough, since only the
            // request bodies are checked.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
            // Ids are empty and mids are given, so the body carries the mids in song_mid and the
            // types in source_info. subscribe starts the request, and its results and errors are
            // ignored.
            MultiReqRepository.getInstance().getSongInfoByIdOrMidObservable("u", Collections.emptyList(),
                    names("m"), names("t")).subscribe(r -> { }, e -> { });
            // takeRequest waits up to five seconds for the request to reach the server, then its
            // JSON body is parsed.
            JsonObject body = JsonParser.parseString(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8())
                    .getAsJsonObject();
            assertEquals(String.join(",", names("m")), body.get("song_mid").getAsString());
            assertEquals(String.join(",", names("t")), body.get("source_info").getAsString());

            // The mirror case: ids without mids go out in song_id, with the types again in
            // source_info.
            MultiReqRepository.getInstance().getSongInfoByIdOrMidObservable("u", names("i"),
                    Collections.emptyList(), names("t")).subscribe(r -> { }, e -> { });
            body = JsonParser.parseString(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getAsJsonObject();
            assertEquals(String.join(",", names("i")), body.get("song_id").getAsString());
            assertEquals(String.join(",", names("t")), body.get("source_info").getAsString());
        } finally {
            // Restored whether or not the assertions passed.
            TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
            server.shutdown();
        }
    }
}
