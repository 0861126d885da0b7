package com.tencent.wecarflow.bizsdk.content;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.KernelSDKInit;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.like.check.SongListLikeManager;

/** The business SDK's content calls, in the started app, against a local content server. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowContentApisTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The SDK's answers come on the main thread. */
    private static <T> T first(Observable<T> answer) {
        TestObserver<T> observer = answer.test();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && observer.valueCount() == 0 && observer.errorCount() == 0; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private RecordedRequest request() throws InterruptedException {
        return server.takeRequest(1, TimeUnit.SECONDS);
    }

    /** A song search sends the query and gives the found songs in the SDK's own form. */
    @Test
    public void songSearchGivesTheFoundSongs() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":["
                + "{\"song_id\":\"s1\",\"song_name\":\"Blue\"},{\"song_id\":\"s2\",\"song_name\":\"Blue Sky\"}]}}"));

        FlowBatchedSongList list = first(FlowSearchContent.getSearchSongList("blue"));

        RecordedRequest request = request();
        assertTrue(request.getPath(), request.getPath().endsWith("/search"));
        assertTrue(request.getBody().readUtf8().contains("blue"));
        assertEquals(2, list.dataList.size());
        assertEquals("s2", list.dataList.get(1).musicId.getId());
        assertEquals("Blue Sky", list.dataList.get(1).musicName);
    }

    /** The music history without an album of its own is the "history" placeholder album holding the songs. */
    @Test
    public void musicHistoryWithoutAlbumInfoIsTheHistoryPlaceholder() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"total\":1,\"items\":["
                + "{\"song_id\":\"h1\",\"song_name\":\"Played\"}]}}"));

        FlowMusicAlbum album = first(FlowHistory.getHistoryMusicList(0));

        assertTrue(request().getPath().endsWith("/getmusichistory"));
        assertEquals("history", album.musicAlbumInfo.id.getId());
        assertEquals(1, album.total);
        assertEquals("h1", album.musicList.get(0).musicId.getId());
    }

    /** Liking an album sends it to the server and, once accepted, tells the like listeners. */
    @Test
    public void likedAlbumReachesTheServerAndTheLikeListeners() throws Exception {
        List<String> added = new ArrayList<>();
        ILikeContract.SongLikeChangeListener listener = new ILikeContract.SongLikeChangeListener() {
            @Override
            public void onAdd(String id) {
                added.add(id);
            }

            @Override
            public void onAddFailure(String id) {
            }

            @Override
            public void onRemove(String id) {
            }

            @Override
            public void onRemoveFailure(String id) {
            }
        };
        SongListLikeManager.getInstance().addLikeChangeListener(listener);
        try {
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0}}"));

            FlowContentResponseBase result = first(FlowLike.addFavoriteAlbum(new FlowContentID("a7", "src")));

            String body = request().getBody().readUtf8();
            assertTrue(body, body.contains("\"album_id\":\"a7\"") && body.contains("\"act\":\"add\""));
            assertEquals(List.of("a7"), added);
            assertEquals(0, result.serviceId);
        } finally {
            SongListLikeManager.getInstance().removeLikeChangeListener(listener);
        }
    }

    /**
     * With the built-in music config applied, as the start applies it once the account is ready, a
     * podcast radio's chapters come a page of 20 at a time, the pages the detail page shows (1-20,
     * 21-40, ...).
     */
    @Test
    public void podcastRadioChaptersAreAskedForAPageOfTwenty() throws Exception {
        // the account is not ready in this start, so its config step is taken here
        Method applyMusicPageConfig = KernelSDKInit.class.getDeclaredMethod("applyMusicPageConfig");
        applyMusicPageConfig.setAccessible(true);
        applyMusicPageConfig.invoke(new KernelSDKInit(RuntimeEnvironment.getApplication(), null, ""));

        FlowPodcastContent.getPodcastRadioChapters(new FlowContentID("r1", "src"), FlowPodcastEnum.Sort.ASC, 20)
                .test();

        RecordedRequest request = request();
        assertTrue(request.getPath(), request.getPath().endsWith("/getshowlist"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(20, body.getInt("offset"));
        assertEquals(20, body.getInt("limit"));
        // the detail page pages by the same count
        assertEquals(body.getInt("limit"), FlowPodcastContent.PAGE_LIMIT);
    }
}
