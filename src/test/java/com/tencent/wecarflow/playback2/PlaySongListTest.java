/*
 * Drives song-list playback through the app's singletons: the list manager, the mode proxy, the
 * play controller and the music player. The first tests feed PlayListIndexHelper songs built by
 * reflection and read back the current item. The served tests first run serveAndStart, which
 * points the HTTP client at a local mock server and grants audio focus, then play URLs and move
 * the sandbox clock with playFor. State lives in singletons across tests, so each test starts the
 * list it needs, and stopPlaying releases the player, drains reports and restores the HTTP domain.
 */
package com.tencent.wecarflow.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.okhttp.TAESHttpRequest;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.b2.musicvip.MusicVipTask;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.playlist.PlayListRefreshManager;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.TaaHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import taes.manager.TaesManager;

@RunWith(RobolectricTestRunner.class)
public class PlaySongListTest {

    /**
     * Builds a song the list accepts: the id is set by reflection, the owner rule is 1 as for
     * every song here, and the playable flag is as given.
     */
    private static BaseSongItemBean song(String id, boolean playable) throws Exception {
        BaseSongItemBean song = new BaseSongItemBean();
        // The song id only comes from the server's JSON; the list keys songs by it.
        Field songId = BaseSongItemBean.class.getDeclaredField("song_id");
        songId.setAccessible(true);
        songId.set(song, id);
        song.setUserOwnRule(1);
        song.setPlayable(playable ? 1 : 0);
        return song;
    }

    @Before
    public void startLikeTheApp() {
        // Runs before every test, the served ones too, so the VIP task and a like contract exist
        // before any list plays.
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // The app loads the manager and registers the VIP state at start, before anything plays.
        TaesManager.getInstance().loadScript(RuntimeEnvironment.getApplication(), "");
        MusicVipTask.init();
        // The like module (app.like.check.FlowLikeTask) is not in the build yet: a contract that
        // holds no likes stands in for it, as the album's like listener needs one.
        if (TaesManager.getInstance().getApi(ILikeContract.class) == null) {
            // The proxy answers every boolean method with false and every other method with null;
            // it is registered only when none is present, so a contract registered earlier is
            // kept.
            TaesManager.getInstance().registerApi(ILikeContract.class, Proxy.newProxyInstance(
                    ILikeContract.class.getClassLoader(), new Class<?>[]{ILikeContract.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        }
    }

    /** Playing a song list from one song sets the album and makes that song the current one. */
    @Test
    public void playingASongListMakesTheChosenSongCurrent() throws Exception {
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song("s1", true));
        songs.add(song("s2", true));
        songs.add(song("s3", true));
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("album1");
        helper.setAlbumName("Album");
        helper.setAlbumType("music");

        // Starting from songs.get(1), the helper returns 1 and "s2" becomes current; the idle lets
        // the posted start land before the asserts.
        assertEquals(1, helper.playSongsFrom(songs, songs.get(1)));
        ShadowLooper.idleMainLooper();

        assertEquals("album1", PlayAlbumManager.getInstance().getAlbumId());
        assertEquals(3, PlayListManager.getInstance().getSize());
        assertEquals("s2", PlayListManager.getInstance().getCurrentItem().getItemId());
    }

    /** Unplayable songs are left out of the list; with none playable nothing starts. */
    @Test
    public void unplayableSongsAreSkippedAndAllUnplayableIsRefused() throws Exception {
        List<BaseSongItemBean> songs = new ArrayList<>();
        songs.add(song("u1", false));
        songs.add(song("p1", true));
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("album2");
        helper.setAlbumType("music");

        // With "u1" left out only "p1" remains, so the list holds one song and it is current; the
        // result is 1 here as well.
        assertEquals(1, helper.playSongsFrom(songs, null));
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayListManager.getInstance().getSize());
        assertEquals("p1", PlayListManager.getInstance().getCurrentItem().getItemId());

        List<BaseSongItemBean> none = new ArrayList<>();
        none.add(song("u2", false));
        // With no playable song the helper returns -5 and nothing starts.
        assertEquals(-5, helper.playSongsFrom(none, null));
        // A song that is not in the list can't be started from.
        assertEquals(-8, helper.playSongsFrom(songs, song("x", true)));
    }

    /** In shuffle, the songs a background batch appends join the shuffle order. */
    @Test
    public void songsAppendedInShuffleJoinTheShuffle() throws Exception {
        PlayProxy.getInstance().initPlayProxy();
        // A three-song list a1..a3 is built first; switching to mode 2 afterwards puts the
        // play-mode proxy into shuffle over those three.
        SongListStart.play("shuffle", "a1", "a2", "a3");
        FlowPlayBridge.getInstance().setPlayMode(2);
        // The tail is read before the append, so it names the last of the original three songs in
        // the shuffle order.
        int last = PlayModeManagerProxy.getInstance().getTailOffset();
        PlayListBean batch = new PlayListBean();
        batch.setSongList(Arrays.asList(song("b1", true), song("b2", true)));
        PlayListManager.getInstance().appendSongs(batch);
        // Appending b1 and b2 brings the list to five; the idle lets the posted update reach the
        // play mode.
        ShadowLooper.idleMainLooper();

        int next = PlayModeManagerProxy.getInstance().getNextIndex(last);
        // The mode lives on in the player: the next tests play in order again.
        FlowPlayBridge.getInstance().setPlayMode(0);
        // b1 and b2 sit at indexes 3 and 4, so the song after the old tail must be one of them.
        assertTrue(next + " after " + last, next == 3 || next == 4);
    }

    /**
     * Thirty seconds of MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, silent). The host has no MP3
     * decoder, so the player plays the song on its own clock, as it does any track no decoder takes.
     */
    private static byte[] mp3() {
        // One zeroed frame gets a four-byte header and is written 1150 times, 479,550 bytes in
        // all; the rest of each frame stays zero.
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        Buffer b = new Buffer();
        for (int i = 0; i < 1150; i++) {
            b.write(frame);
        }
        return b.readByteArray();
    }

    /**
     * Paths the mock server was asked for, in order, so tests can check what was fetched and how
     * often.
     */
    private final List<String> served = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private String previousDomain;
    /**
     * Set only once the old domain has been saved and is about to be switched, so stopPlaying
     * restores the domain only when this test switched it.
     */
    private boolean domainSwitched;

    /** As the app's start does: songs and reports from a local server, the player following the list, focus held. */
    private void serveAndStart() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Paths ending in .mp3 get the generated MP3 unless they contain "gone", .wav paths get
        // the shared WAV, and everything else, "/gone.mp3" included, gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                served.add(request.getPath());
                return request.getPath().endsWith(".mp3") && !request.getPath().contains("gone")
                        ? new MockResponse().setBody(new Buffer().write(mp3()))
                        : request.getPath().endsWith(".wav")
                        ? new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The network proxy is created first, before the interceptor's domain is read and
        // switched.
        TaaNetworkProxy.getInstance();
        previousDomain = TAESHttpRequest.mDomainSwitchInterceptor.mDomainUrl;
        domainSwitched = true;
        // From here on, requests through this client go to the mock server's root URL.
        TaaHttpClient.getTAESHttpRequest().switchDomainUrl(server.url("/").toString());
        FlowPlayBridge.getInstance().init(null);
        // The focus listener is called directly with AUDIOFOCUS_GAIN, as if the system had granted
        // focus.
        Field field = AudioFocusGateway.class.getDeclaredField("focusChangeListener");
        field.setAccessible(true);
        ((AudioManager.OnAudioFocusChangeListener) field.get(AudioFocusGateway.getInstance()))
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    }

    @After
    public void stopPlaying() throws Exception {
        // The order is fixed: the player is released, queued reports are drained, then the domain
        // is switched back before the server shuts down.
        FlowMusicPlayer.getInstance().stopAndRelease();
        ReportThreads.drain();
        if (domainSwitched) {
            TaaHttpClient.getTAESHttpRequest().switchDomainUrl(previousDomain);
        }
        server.shutdown();
    }

    /** The clock moves on as a device's does, for the given time. */
    private static void playFor(long ms) throws InterruptedException {
        // Each step moves the main looper 10 ms and sleeps 5 ms of real time so the player's
        // thread can run; playFor(1000) is 100 steps, about half a second of real time.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * A song list from a local server plays through the player: the song is fetched, plays and its
     * position moves on; the next key plays the next song, which stays current while it plays.
     */
    @Test
    public void servedSongsPlayAndTheNextKeyPlaysTheNextOne() throws Exception {
        serveAndStart();
        SongListStart.play("served", server.url("/s1.mp3").toString(), server.url("/s2.wav").toString());
        // await gives up after ten real seconds without failing, so the next assert is what
        // reports a start that never came.
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
        assertTrue(served.toString(), served.contains("/s1.mp3") && PlayController.getInstance().isPlaying());
        long started = PlayController.getInstance().getCurrentPosition();
        playFor(1000);
        assertTrue(started + " " + PlayController.getInstance().getCurrentPosition(),
                PlayController.getInstance().getCurrentPosition() >= started + 500);

        long pressed = SystemClock.elapsedRealtime();
        // The next key arrives as a media-button broadcast, as a hardware key press would.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying()
                && PlayController.getInstance().getCurrentPosition() > 0);
        playFor(2000);
        assertTrue(served.toString(), served.contains("/s2.wav") && PlayController.getInstance().isPlaying());
        // The second song plays no faster than the clock runs, and stays (it didn't end at once and
        // start the list over).
        long position = PlayController.getInstance().getCurrentPosition();
        // pressed is taken before the key is sent, so the time elapsed since then bounds how far
        // the second song can have played.
        assertTrue(position + " ms played", position <= SystemClock.elapsedRealtime() - pressed);
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
        // s1 was fetched only once, so the list did not wrap round and play it again.
        assertEquals(1, Collections.frequency(served, "/s1.mp3"));
    }

    /** A progress poll after a stop keeps the stop's position: play resumes there, not from 0. */
    @Test
    public void playAfterAStopResumesWhereItStopped() throws Exception {
        serveAndStart();
        SongListStart.play("resume", server.url("/s2.wav").toString());
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
        playFor(2000);
        PlayController.getInstance().stop();
        ShadowLooper.idleMainLooper();
        // This read is the progress poll after the stop; play must then resume near the stopped
        // position of about 2000 ms, hence the 1500 bound.
        PlayController.getInstance().getCurrentPosition();
        PlayController.getInstance().play();
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
        long position = PlayController.getInstance().getCurrentPosition();
        assertTrue(position + " ms", position >= 1500);
    }

    /** A song the server doesn't have (404) reports its error, and the list moves on to the next. */
    @Test
    public void aMissingSongReportsItsErrorAndTheListMovesOn() throws Exception {
        serveAndStart();
        List<Object> errors = new ArrayList<>();
        // The proxy listener records the first argument of every onError and ignores all other
        // callbacks.
        PlayController.getInstance().addPlayerListener((PlayController.PlayerListener) Proxy.newProxyInstance(
                PlayController.PlayerListener.class.getClassLoader(), new Class<?>[]{PlayController.PlayerListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onError")) {
                        errors.add(args[0]);
                    }
                    return null;
                }));
        SongListStart.play("missing", server.url("/gone.mp3").toString(), server.url("/s2.wav").toString());
        // Up to 100 rounds of 100 ms, ten seconds of sandbox clock, until the second song plays.
        for (int i = 0; i < 100 && !PlayController.getInstance().isPlaying(); i++) {
            // the player loads a failed source again a few times, seconds apart on the clock
            playFor(100);
        }
        // Exactly one error, 404, is reported despite the player's reloads of the failed source.
        assertEquals(Collections.singletonList(404), errors);
        assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
        assertTrue(served.toString(), served.contains("/s2.wav") && PlayController.getInstance().isPlaying());
    }

    /** A like of one song marks that song alone, not a song whose id is part of the liked one's. */
    @Test
    public void aLikeMarksTheLikedSongOnly() throws Exception {
        PlayProxy.getInstance().initPlayProxy();
        // "s1" is a prefix of "s12", so matching by containment would mark both songs.
        SongListStart.play("likes", "s1", "s12");

        // the like module tells its listeners, the play list's among them, of the liked song's id
        Field field = PlayListRefreshManager.class.getDeclaredField("likeListener");
        field.setAccessible(true);
        ((ILikeContract.SongLikeChangeListener) field.get(PlayListRefreshManager.getInstance())).onAdd("s12");
        ShadowLooper.idleMainLooper();

        List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
        // isHot is the mark a like sets, and only the second song, s12, carries it.
        assertFalse(((BaseSongItemBean) list.get(0)).isHot());
        assertTrue(((BaseSongItemBean) list.get(1)).isHot());
    }
}
