/*
 * Checks the business SDK's media play against songs found through FlowSearchContent, inside the
 * started FlowApplication. The search is answered by a local ContentServer with a queued JSON
 * response. Each test polls the main looper until the search result arrives. It then gets
 * IFlowMediaPlay from FlowBizServiceProvider and checks its return codes, the play list, or the
 * paged list. Playback steps are followed by idling the main looper before their effects are
 * checked.
 */
package com.tencent.wecarflow.bizsdk.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.content.FlowSearchContent;
import com.tencent.wecarflow.playback2.PlayListManager;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Playing songs the business SDK found, through its media play, in the started app. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowMediaPlayTest {

    /**
     * Found songs play from the chosen one and become the play list; an index past the list is
     * refused.
     */
    @Test
    public void foundSongsPlayFromTheChosenOneAndABadIndexIsRefused() throws Exception {
        // try-with-resources closes the server at the end of each test, even when an assertion
        // fails.
        try (ContentServer server = new ContentServer()) {
            StringBuilder songs = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                // Builds three songs m0, m1 and m2 joined by commas: i = 0 adds "{...m0...}", and
                // i = 1 adds ",{...m1...}".
                songs.append(i == 0 ? "" : ",").append("{\"song_id\":\"m").append(i)
                        .append("\",\"song_name\":\"Song\",\"singer_id\":\"g1\",\"singer_name\":\"Singer\","
                                + "\"playable\":1,\"user_own_rule\":1}");
            }
            // The queued body answers the search request made on the next line.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":[" + songs + "]}}"));
            TestObserver<FlowBatchedSongList> found = FlowSearchContent.getSearchSongList("song").test();
            // Idles the main looper every 20 ms until the search gives a value, for at most 5
            // seconds. If nothing arrives, values().get(0) below throws.
            for (long end = System.currentTimeMillis() + 5000;
                    System.currentTimeMillis() < end && found.valueCount() == 0; SystemClock.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            FlowBatchedSongList list = found.values().get(0);
            FlowMusicAlbumInfo album = new FlowMusicAlbumInfo();
            album.id = new FlowContentID("search", "");
            album.title = "Search";
            IFlowMediaPlay media = FlowBizServiceProvider.getFlowMediaPlay();

            // The last argument picks the song. With three songs, index 3 is past the end and
            // returns -1, and index 1 returns 1. The third argument is 3 in both calls, the list
            // size.
            assertEquals(-1, media.playMusicList(album, list.dataList, 3, 3));
            assertEquals(1, media.playMusicList(album, list.dataList, 3, 1));
            // Lets work posted to the main looper by the accepted play run before the play list is
            // read.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(3, PlayListManager.getInstance().getPlayList().size());
            // Index 1 of m0, m1, m2 is m1, so the chosen song is the one now playing.
            assertEquals("m1", media.getCurrentPlayingMediaInfo().getId().getId());
        }
    }

    /**
     * Choosing a song that does not convert, in the album already playing, is refused rather than
     * thrown (which the tracking aspect would only report as an exception).
     */
    @Test
    public void aSongThatDoesNotConvertInTheSameAlbumIsRefused() throws Exception {
        try (ContentServer server = new ContentServer()) {
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":["
                    + "{\"song_id\":\"s0\",\"song_name\":\"Song\",\"singer_id\":\"g1\",\"singer_name\":\"Singer\","
                    + "\"playable\":1,\"user_own_rule\":1}]}}"));
            TestObserver<FlowBatchedSongList> found = FlowSearchContent.getSearchSongList("song").test();
            for (long end = System.currentTimeMillis() + 5000;
                    System.currentTimeMillis() < end && found.valueCount() == 0; SystemClock.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Copied so that the song added below does not touch the search result's own list.
            List<FlowMusicInfo> songs = new ArrayList<>(found.values().get(0).dataList);
            FlowMusicAlbumInfo album = new FlowMusicAlbumInfo();
            album.id = new FlowContentID("search", "");
            IFlowMediaPlay media = FlowBizServiceProvider.getFlowMediaPlay();
            // Starts s0 in the "search" album, so that album is the one playing for the call
            // below.
            assertEquals(1, media.playMusicList(album, songs, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();

            // A FlowMusicInfo with no fields set is the song that does not convert.
            songs.add(new FlowMusicInfo());
            // Calls the static body directly with the same album, two songs and index 1, the empty
            // song, and expects -1 instead of an exception.
            assertEquals(-1, FlowMediaPlay.playMusicListBody((FlowMediaPlay) media, album, songs, 2, 1, null));
        }
    }

    /** Asking for another page when there is no album to page finishes with an empty list. */
    @Test
    public void aPageThatLoadsNothingArrivesAsAnEmptyList() {
        IFlowMediaPlay media = FlowBizServiceProvider.getFlowMediaPlay();
        // Idling after clearAll lets any work it posted finish before another page is asked for.
        media.clearAll();
        shadowOf(Looper.getMainLooper()).idle();

        TestObserver<List<FlowMediaBasicInfo>> page =
                media.getMoreCurrentPlayingMediaInfoListObservable(true).test();
        shadowOf(Looper.getMainLooper()).idle();

        page.assertNoErrors();
        // The page completes without error and gives one value, an empty list.
        page.assertValue(List::isEmpty);
    }
}
