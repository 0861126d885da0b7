/*
 * Tests LyricRepository against a local ContentServer, watching the LiveData it exposes through
 * getLyric. One test covers the fallback to a lyric saved in LocalDataRepository when the server
 * refuses. The other checks that a delayed reply for an earlier song, requested while a listener
 * was registered, does not overwrite the next song's lyric. Each test sets the context holders and
 * MMKV itself.
 */
package com.tencent.wecarflow.lyricimpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.bean.LyricRowListBean;
import com.tencent.wecarflow.cache.LocalDataRepository;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class LyricRepositoryTest {

    /**
     * Idles the looper every 20 ms for up to 5 s until the value's error code equals code. On
     * timeout it returns whatever value is current, so the assertion shows what arrived instead.
     */
    private static LyricRowListBean awaitCode(LiveData<LyricRowListBean> lyric, int code) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; SystemClock.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            LyricRowListBean value = lyric.getValue();
            if (value != null && value.getErrCodeLyricRowListBean() == code) {
                return value;
            }
        }
        return lyric.getValue();
    }

    /** When the lyric server fails the song's saved lyric shows; with none saved, the lyric has failed. */
    @Test
    public void failedRequestFallsBackToTheSavedLyric() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(app);
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        try (ContentServer server = new ContentServer()) {
            // the lyric server fails both songs' requests (its error code in a normal reply)
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":20002}}"));
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":20002}}"));
            // Stores a two-line lyric under "saved-1". The server later refuses that song, so this
            // saved copy is what should show, with code 0.
            LocalDataRepository.getInstance().saveLyricResponse(new Gson().fromJson(
                    "{\"song_lyric\":\"[00:01.00]one\\n[00:03.00]two\\n\"}", LyricResponse.class), "saved-1");
            LyricRepository repository = new LyricRepository();
            LiveData<LyricRowListBean> lyric = repository.getLyric();

            repository.loadLyric("saved-1");
            assertEquals(2, awaitCode(lyric, 0).getLyricRows().size());
            // Nothing is saved for "unsaved-2", so its refusal has no fallback and the value
            // should carry error code 2.
            repository.loadLyric("unsaved-2");
            assertEquals(2, awaitCode(lyric, 2).getErrCodeLyricRowListBean());
        }
    }

    /**
     * A listener that leaves while a song's lyric is on its way does not let that late reply
     * replace the next song's lyric.
     */
    @Test
    public void aLateLyricOfThePreviousSongDoesNotReplaceTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder2.setContext(app);
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        try (ContentServer server = new ContentServer()) {
            // The old song's reply is held back for 1 s, so it arrives after the new song's reply.
            server.enqueue(new MockResponse().setBodyDelay(1, TimeUnit.SECONDS).setBody(
                    "{\"data\":{\"errcode\":0,\"song_lyric\":\"[00:01.00]old one\\n[00:03.00]old two\\n\"}}"));
            LyricRepository repository = new LyricRepository();
            LiveData<LyricRowListBean> lyric = repository.getLyric();
            ILyricContract.LyricChangeListener listener = (time, line, index) -> { };
            repository.registerLyricChangeListener(listener);

            repository.loadLyric("old-1");
            // Waits until the old request has reached the server, so the listener leaves while
            // that reply is still on its way.
            server.takeRequest(5, TimeUnit.SECONDS);
            repository.unregisterLyricChangeListener(listener);
            server.enqueue(new MockResponse().setBody("{\"data\":{\"errcode\":0,\"song_lyric\":"
                    + "\"[00:01.00]new one\\n[00:03.00]new two\\n[00:05.00]new three\\n\"}}"));
            repository.loadLyric("new-2");
            // The new song's three-row lyric arrives first.
            assertEquals(3, awaitCode(lyric, 0).getLyricRows().size());
            // Pumps for 2 s, past the 1 s delay, so the old reply has had time to arrive before
            // the final check.
            for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; SystemClock.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Still three rows, so the late two-row reply did not replace the new song's lyric.
            assertEquals(3, lyric.getValue().getLyricRows().size());
        }
    }
}
