/*
 * Tests continue-play for news, book, radio and music, run under Robolectric. Each test hands a
 * strategy a played list and the shared callback, which records every outcome in results. The news
 * tests check the play list directly. The book, radio and music tests first call startLikeTheApp
 * and keepAlbum, then queue replies on a local ContentServer. They then pump the main looper,
 * either until a failure arrives or until enough requests have reached the server. setUp runs
 * before every test and gives the context holders and MMKV the Robolectric application.
 */
package com.tencent.wecarflow.continueplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.ResultCallback;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.database.DatabaseRepository;
import com.tencent.wecarflow.database.entity.ItemRecord;
import com.tencent.wecarflow.details.impl.FlowDetailsTask;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ContinuePlayTest {

    /**
     * Holds each callback outcome in arrival order, as "success" or "failure <code>". Tests can
     * therefore check how many outcomes came as well as which; a success followed by a refusal
     * would leave two entries.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * The callback every strategy in these tests reports to. It answers false to each of the
     * strategy's three questions and only records outcomes.
     */
    private final ResultCallback<Void> callback = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void var) {
            results.add("success");
        }

        @Override
        public void onFailure(int code, String msg) {
            results.add("failure " + code);
        }

        @Override
        public boolean autoLogin() {
            return false;
        }

        @Override
        public boolean autoPlay() {
            return false;
        }

        @Override
        public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
            return false;
        }
    };

    /**
     * The lastPosition given here is the value the tests later read back from the play list item.
     */
    private static NewsMediaBean news(String id, long lastPosition) {
        NewsMediaBean bean = new NewsMediaBean();
        bean.setItemId(id);
        bean.setItemType("news");
        bean.setLastPosition(lastPosition);
        return bean;
    }

    /**
     * Three news items, all at position 0, so n2 sits at index 1. Any nonzero position found on a
     * list item afterwards can only have come from the record.
     */
    private static List<BaseMediaBean> newsList() {
        List<BaseMediaBean> list = new ArrayList<>();
        list.add(news("n1", 0));
        list.add(news("n2", 0));
        list.add(news("n3", 0));
        return list;
    }

    @Before
    public void setUp() {
        // Runs before every test, so the holders and MMKV point at the current test's application
        // rather than an earlier one.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    /** The parts of the app's start that continue-play asks: the details requests and the album record. */
    private static void startLikeTheApp() {
        // PlayListManager is a shared instance reached through getInstance. Clearing it last keeps
        // a list left by an earlier test from affecting this one.
        FlowDetailsTask.init();
        AlbumRecordManager.getInstance().init();
        PlayListManager.getInstance().clearPlayList();
    }

    /** Waits for a failure to come in, then a while longer for anything that would come after it. */
    private void awaitFailure() {
        // Polls for up to 5 s, idling the main looper every 20 ms, and stops once any result
        // starts with "failure".
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && results.stream().noneMatch(r -> r.startsWith("failure")); SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keeps pumping for 300 ms after the failure, so a success or second outcome that follows
        // it would arrive before the size check.
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns after 5 s even if fewer than count requests arrived; the assertions that follow then
     * catch the shortfall.
     */
    private static void awaitRequests(ContentServer server, int count) {
        for (long end = System.currentTimeMillis() + 5000;
                System.currentTimeMillis() < end && server.getRequestCount() < count; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The album id goes into the item's container id, which is how the radio tests tie a programme
     * to an album.
     */
    private static RadioMediaBean program(String albumId, String id) {
        RadioMediaBean bean = new RadioMediaBean();
        bean.setItemId(id);
        bean.setItemContainerId(albumId);
        bean.setItemType("radio");
        return bean;
    }

    /** The app keeps the album it plays as its record, as the album manager does on each album change. */
    private static void keepAlbum(String albumId, String type) {
        // The save's outcome is ignored here; the 300 ms of looper pumping below gives the save
        // time to finish before the test goes on.
        AlbumRecordManager.getInstance().clearAndSaveAlbum(
                AlbumBeanConverter.createAlbumBeanSimple(albumId, "Album", "", "", type, "src"), new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void var) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public boolean autoLogin() {
                        return false;
                    }

                    @Override
                    public boolean autoPlay() {
                        return false;
                    }

                    @Override
                    public boolean shouldSdkPlayAfterLogin(int songId, int errorCode) {
                        return false;
                    }
                });
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Continue-play restores the last list at the recorded item, which resumes where it stopped
     * (news always resumes).
     */
    @Test
    public void continuePlayResumesTheRecordedItemWhereItStopped() {
        // Record n2 at 42000 against the list n1, n2, n3 should leave index 1 current, with 42000
        // copied onto list item 1.
        new NewsContinueStrategy().playFromRecord(news("n2", 42000), newsList(), callback);
        // Runs whatever the strategy posted to the main looper, including the callback.
        ShadowLooper.idleMainLooper();

        assertEquals("[success]", results.toString());
        assertEquals(3, PlayListManager.getInstance().getSize());
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
        assertEquals(42000, PlayListManager.getInstance().getItem(1).getLastPosition());
    }

    /** A record that is not in the list starts the list from its head, with no resume position. */
    @Test
    public void anUnknownRecordStartsFromTheHead() {
        // "gone" matches no item, so the list starts at index 0 and the record's 42000 is not
        // applied to that item.
        new NewsContinueStrategy().playFromRecord(news("gone", 42000), newsList(), callback);
        ShadowLooper.idleMainLooper();

        assertEquals(0, PlayListManager.getInstance().getCurrentIndex());
        assertTrue(PlayListManager.getInstance().getItem(0).getLastPosition() == 0);
    }

    /**
     * A book whose album is on record resumes through the book's last-play request; when the server
     * refuses that, the caller hears the one failure, not a success first.
     */
    @Test
    public void bookContinuePlayReportsOnlyTheBookLoadsResult() throws Exception {
        startLikeTheApp();
        try (ContentServer server = new ContentServer()) {
            // The kept album book1 matches the chapter's container id, so the book's own last-play
            // request is the one the server answers.
            keepAlbum("book1", "radio");
            // Only this one reply is queued, and its errcode 20002 is the refusal the caller
            // should hear.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":20002}}"));
            BaseBookItemBean chapter = new BaseBookItemBean();
            chapter.setItemId("c1");
            chapter.setItemContainerId("book1");
            chapter.setItemType("book");
            List<BaseMediaBean> list = new ArrayList<>();
            list.add(chapter);

            new BookContinueStrategy().continuePlay(list, callback, (state, isEnd) -> {
            });
            awaitFailure();

            // The results string is the failure message, so a failing run shows every outcome that
            // arrived.
            assertEquals(results.toString(), 1, results.size());
            assertTrue(results.toString(), results.get(0).startsWith("failure"));
        }
    }

    /**
     * A radio album with no album record still resumes, without its source info; the caller hears
     * only how that load ends, here the server's refusal.
     */
    @Test
    public void radioContinuePlayWithoutAlbumRecordReportsOnlyTheLoadsResult() throws Exception {
        startLikeTheApp();
        try (ContentServer server = new ContentServer()) {
            // The only album on record is the news album news1, so the radio album radio1 has no
            // record.
            keepAlbum("news1", "news");
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":20002}}"));
            List<BaseMediaBean> list = new ArrayList<>();
            list.add(program("radio1", "p1"));

            new RadioContinueStrategy().continuePlay(list, callback, (state, isEnd) -> {
            });
            awaitFailure();

            assertEquals(results.toString(), 1, results.size());
            assertTrue(results.toString(), results.get(0).startsWith("failure"));
        }
    }

    /** Resuming a radio album at its 45th programme asks for the page of programmes that holds it. */
    @Test
    public void radioContinuePlayAsksForThePageHoldingTheLastProgramme() throws Exception {
        startLikeTheApp();
        try (ContentServer server = new ContentServer()) {
            keepAlbum("radio2", "radio");
            // The last-play reply puts the programme at number 45 of 60. Its id p45 matches the
            // item in the list.
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"last_play_index\":45,"
                    + "\"last_play_res_id\":\"p45\",\"total\":60}}"));
            List<BaseMediaBean> list = new ArrayList<>();
            list.add(program("radio2", "p45"));

            new RadioContinueStrategy().continuePlay(list, callback, (state, isEnd) -> {
            });
            // Two requests are expected: the last-play info first, then the page of programmes.
            awaitRequests(server, 2);

            // takeRequest returns requests in the order the server received them, so the first
            // must be the last-play request.
            assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getPath().endsWith("/getlastplayinfo"));
            RecordedRequest page = server.takeRequest(1, TimeUnit.SECONDS);
            assertTrue(page.getPath().endsWith("/getshowlist"));
            JSONObject body = new JSONObject(page.getBody().readUtf8());
            // The check accepts any page that holds index 44. For example, offset 40 with limit 20
            // covers indices 40 to 59 and passes, while offset 0 with limit 20 fails.
            int offset = body.getInt("offset");
            int limit = body.getInt("limit");
            // the 45th programme is at index 44
            assertTrue("offset " + offset + ", limit " + limit, offset <= 44 && 44 < offset + limit);
        }
    }

    /**
     * Music resumes on a window of the played list around the last played song, as the music
     * config's continue-play counts say (90 songs, 10 of them after the played one), not on the
     * whole list: the songs asked for are the 90 up to 10 past the played one.
     */
    @Test
    public void musicContinuePlayLoadsTheWindowAroundTheLastSong() throws Exception {
        startLikeTheApp();
        List<BaseMediaBean> list = new ArrayList<>();
        List<ItemRecord> records = new ArrayList<>();
        // The same 200 songs, song0 to song199, appear both as the played list and as play records
        // in the database.
        for (int i = 0; i < 200; i++) {
            BaseSongItemBean song = new BaseSongItemBean();
            song.setItemId("song" + i);
            song.setItemContainerId("recommend");
            song.setItemType("music");
            list.add(song);
            ItemRecord record = new ItemRecord();
            record.setItemId("song" + i);
            record.setItemType("music");
            record.setContainerId("recommend");
            records.add(record);
        }
        // The database writes run on their own thread, and get waits up to 20 s for them. This
        // makes sure the records and the current song are stored before continue-play starts.
        Executors.newSingleThreadExecutor().submit(() -> {
            DatabaseRepository repo = DatabaseRepository.getInstance();
            repo.clearAllPlayRecord();
            repo.insertAllPlayRecord(records);
            // song150 is the last played song that the window must be built around.
            repo.setCurrentPlayRecord("song150");
            return null;
        }).get(20, TimeUnit.SECONDS);
        try (ContentServer server = new ContentServer()) {
            keepAlbum("news1", "news");
            // Queues 20 empty song lists, so every song request the strategy makes within the test
            // gets a reply.
            for (int i = 0; i < 20; i++) {
                server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"songlist\":[]}}"));
            }

            new MusicContinueStrategy().continuePlay(list, callback, (state, isEnd) -> {
            });
            // Waits for 20 requests or 5 s, whichever comes first.
            awaitRequests(server, 20);

            Set<Integer> asked = new TreeSet<>();
            // Drains every recorded request, waiting 100 ms for each. Every "songN" number found
            // in a request body is collected.
            for (RecordedRequest request; (request = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
                Matcher song = Pattern.compile("song(\\d+)").matcher(request.getBody().readUtf8());
                while (song.find()) {
                    asked.add(Integer.parseInt(song.group(1)));
                }
            }
            Set<Integer> window = new TreeSet<>();
            // The expected window is 70 to 159: 80 songs before song150, song150 itself and 9
            // after it, 90 songs in all.
            for (int i = 70; i < 160; i++) {
                window.add(i);
            }
            // Comparing the two sets fails the test both for a song asked for outside the window
            // and for a song in the window never asked for.
            assertEquals(window, asked);
        }
    }
}
