/*
 * Starts MainActivity as a voice search does, with where 1 and a music semantic. A content server
 * answers the semantics path with two songs, and a local server serves their audio. Once playback
 * starts, the list must hold both songs, the first song's audio must have been requested, and that
 * song must be the current item.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A voice search that starts the app (where 1): the songs the semantic search finds become the list,
 * and the first one plays.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class VoiceSearchPlayTest {

    @Test
    public void theFirstFoundSongPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OwnServices.laterRun(app);

        // Audio request paths are collected on the server's thread and read by the test, hence a
        // copy-on-write list.
        List<String> media = new CopyOnWriteArrayList<>();
        try (MockWebServer songs = new MockWebServer(); ContentServer server = new ContentServer()) {
            songs.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    media.add(request.getPath());
                    return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
                }
            });
            // %1$s reuses the single argument for id, name and file, so "f1" gives song_id f1,
            // song_name f1 and a URL ending in /f1.wav.
            String song = "{\"song_id\":\"%s\",\"song_name\":\"%1$s\",\"singer_id\":\"g1\",\"singer_name\":\"Singer\",\"playable\":1,\"user_own_rule\":1,"
                    + "\"song_play_url\":\"" + songs.url("/") + "%1$s.wav\"}";
            // The reply has errcode 0, type music and a two-song songlist, and the list must end
            // up holding exactly these two songs.
            server.serve("/contentsvc/semantics", new MockResponse().setBody("{\"data\":{\"errcode\":0,\"type\":\"music\","
                    + "\"songlist\":[" + String.format(song, "f1") + "," + String.format(song, "f2") + "]}}"));
            Intent intent = new Intent(app, MainActivity.class).putExtra("where", 1)
                    .putExtra("semantic", "{\"domain\":\"music\"}");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // Waits until playing, so the list and the first song's audio request are in place
            // before the checks.
            FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());

            assertEquals(2, PlayListManager.getInstance().getSize());
            // On failure, the message shows every path the audio server received.
            assertTrue(media.toString(), media.contains("/f1.wav") && PlayController.getInstance().isPlaying());
            assertEquals("f1", PlayListManager.getInstance().getCurrentItem().getItemId());
            // The activity is destroyed inside the try, so it goes before both servers close.
            controller.pause().stop().destroy();
        }
        ReportThreads.drain();
    }
}
