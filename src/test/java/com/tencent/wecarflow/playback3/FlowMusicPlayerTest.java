/*
 * Tests the music player singleton against a local mock server that returns a generated WAV for
 * every path except .m3u8 ones, which get 404. A callback records selected player events as
 * strings in heard. The tests wait on that list with await, which moves the sandbox main looper on
 * while real time passes so the player's own thread can progress. wav and await are public static
 * and reused by the song-list tests, and tearDown releases the player so the singleton starts
 * clean.
 */
package com.tencent.wecarflow.playback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.media.player.PlayerCallback2;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The music player plays a radio stream (radio goes to ExoPlayer) from a local server. It is the
 * engine of the player service's own process, so the test class runs in a process of its own.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class FlowMusicPlayerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Event strings from the callback, in arrival order; the assertions search it by content.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Five minutes of 8 kHz 8-bit mono silence as a WAV file.
     */
    public static byte[] wav() {
        // 300 seconds gives 2,400,000 data bytes in a 2,400,044-byte array.
        return wav(300);
    }

    /** A silent 8 kHz 8-bit mono .wav of the given seconds. */
    public static byte[] wav(int seconds) {
        // At one byte per sample and 8000 samples a second, the data size is 8000 times the
        // seconds.
        int data = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size is the file length minus the 8 bytes of "RIFF" and the size field,
        // which is 36 plus data.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes());
        // This is a 16-byte fmt chunk: PCM format 1, one channel, 8000 Hz, 8000 bytes a second,
        // block align 1, 8 bits a sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(data);
        // The sample bytes after the 44-byte header are never written, so they stay zero from the
        // allocation.
        return b.array();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of real time; on timeout the loop just ends and the caller's
        // assert reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The player's own thread runs on the sandbox clock: let it move on.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // A final idle runs whatever is due now, so callbacks posted during the last step have
        // landed.
        ShadowLooper.idleMainLooper();
    }

    private final PlayerCallback2 callback = new PlayerCallback2() {
        @Override
        public void onAudioSessionId(int state) {
        }

        @Override
        public void onBufferingEnd() {
            // The test's "prepared" entry is recorded when buffering ends, so the first test's
            // check needs a buffering end from the engine.
            heard.add("prepared");
        }

        @Override
        public void onBufferingEvent(int percent) {
        }

        @Override
        public void onBufferingStart() {
            heard.add("completion");
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onError(int code, String message) {
            // The code and message are both kept in the string, so the retry test can look for
            // "error 404".
            heard.add("error " + code + " " + message);
        }

        @Override
        public void onPlay() {
            heard.add("started");
        }

        @Override
        public void onSeekComplete() {
        }
    };

    @Before
    public void setUp() throws Exception {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().contains(".m3u8")) {
                    return new MockResponse().setResponseCode(404);
                }
                // Every other path, /radio.wav included, gets the 300-second WAV with an audio/wav
                // content type.
                return new MockResponse().setBody(new Buffer().write(wav())).setHeader("Content-Type", "audio/wav");
            }
        });
        // Port 0 lets the server pick a free port; the tests build URLs with server.url.
        server.start(0);
    }

    @After
    public void tearDown() throws Exception {
        // The player is a singleton, and releasing it keeps one test's playback from reaching the
        // next.
        FlowMusicPlayer.getInstance().stopAndRelease();
        server.shutdown();
    }

    /** Play, speed, pause and seek reach the ExoPlayer engine and its state comes back. */
    @Test
    public void playsPausesSeeksAndChangesSpeed() throws Exception {
        FlowMusicPlayer player = FlowMusicPlayer.getInstance();
        player.playWithSeek(server.url("/radio.wav").toString(), callback, -1, "radio");
        await(() -> heard.contains("started"));
        // Ready with the wish to play: the engine plays.
        assertTrue(heard.toString(), heard.contains("prepared") && heard.contains("started"));

        player.setPlaySpeedRatio(1.5f);
        // The speed must read back exactly, with a delta of 0.
        assertEquals(1.5f, player.getPlaySpeedRatio(), 0f);

        player.pause();
        assertFalse(player.isPlaying());
        assertTrue(player.isPaused());

        player.seekTo(1000);
        // The seek sets the position to 1000 at once, and it also clears the paused state.
        assertEquals(1000, player.getCurrentPosition());
        assertFalse(player.isPaused());
    }

    /**
     * A live playlist that is not found (404) is played again from a new player three times, then
     * the 404 is reported.
     */
    @Test
    public void aMissingLivePlaylistIsRetriedThreeTimesThenReported() throws Exception {
        FlowMusicPlayer player = FlowMusicPlayer.getInstance();
        player.playWithSeek(server.url("/live.m3u8").toString(), callback, -1, "radio");
        long end = System.currentTimeMillis() + 10000;
        // Each round moves the sandbox clock a full second, so the engine's waits between load
        // retries pass within the ten real seconds.
        while (!heard.toString().contains("error") && System.currentTimeMillis() < end) {
            // The engine's own load retries wait seconds on the sandbox clock.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(heard.toString(), heard.toString().contains("error 404"));
        // Four players (the first and three retries), each loading the playlist four times.
        assertEquals(16, server.getRequestCount());
    }
}
