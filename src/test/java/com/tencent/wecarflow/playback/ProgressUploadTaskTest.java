/*
 * Points the shared HTTP client at a local MockWebServer and checks that MusicPlayUploadTask still
 * sends a progress upload after onRelease has been called. The first report is awaited before
 * release, so the release happens with an upload already sent. The second report must then reach
 * the server with the next item's id in its body. The client's previous domain is saved before the
 * switch and put back in finally, since the client is shared by everything in the process.
 */
package com.tencent.wecarflow.playback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.utils.ContextHolder2;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The history upload tasks keep their requests so that an item's end can cancel them. */
@RunWith(RobolectricTestRunner.class)
public class ProgressUploadTaskTest {

    private static BaseSongItemBean song(String id) {
        BaseSongItemBean song = new BaseSongItemBean();
        song.setItemId(id);
        return song;
    }

    /** Releasing at an item's end does not stop the next item's progress from reaching the server. */
    @Test
    public void uploadAfterReleaseIsSent() throws Exception {
        // The storage library and both context holders are initialized before any app class is
        // used.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        server.start();
        OnlineRepository.getInstance();
        // The previous domain is read before the switch so the finally block can restore it.
        String previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        try {
            // Two replies are queued, one for each upload; an errcode of 0 lets both calls
            // succeed.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));
            MusicPlayUploadTask task = new MusicPlayUploadTask();
            task.reportProgress(song("first"), 5000L);
            // Waiting up to 5 seconds for the first request makes sure it was sent before the
            // release.
            assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));

            // the first item ends and the next one starts
            task.onRelease();
            task.reportProgress(song("next"), 0L);

            // A null here means no request arrived within 5 seconds.
            RecordedRequest next = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("the next item's upload never reached the server", next);
            assertTrue(next.getPath(), next.getPath().endsWith("/uploadmusicprogress"));
            // The body is checked for the next item's id, so a repeat of the first upload would
            // not pass.
            assertTrue(next.getBody().readUtf8().contains("\"music_id\":\"next\""));
        } finally {
            TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
            server.shutdown();
        }
    }
}
