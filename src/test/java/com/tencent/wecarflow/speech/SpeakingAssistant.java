/*
 * Stands in for a voice assistant's speech service. It keeps the SR callback the app registers,
 * and it answers each playTTS by beginning the reply at once and ending it 500 ms later on the
 * main looper. startWithASongList installs it, runs the app's later start, and plays two songs
 * served by a local web server. say feeds a recognised command through the kept callback.
 */
package com.tencent.wecarflow.speech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarspeech.vframework.IPlayStateCallback;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The voice assistant's speech service, resolvable by its action: it keeps the app's SR callback and
 * speaks each reply for half a second; installed before a later run of the app that plays a served
 * song list.
 */
final class SpeakingAssistant {
    /**
     * Set when the app calls registerSREventCallback. say depends on it, so startWithASongList
     * must run first.
     */
    private ISREventCallback srCallback;

    MockWebServer startWithASongList(Application app) throws Exception {
        install(app);
        OwnServices.laterRun(app);
        MockWebServer media = new MockWebServer();
        // Every request gets the same WAV body, whatever its path.
        media.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
            }
        });
        List<BaseSongItemBean> songs = new ArrayList<>();
        for (String id : new String[]{"s1", "s2"}) {
            // Each song's play URL points at the server, e.g. /s1.wav for s1, and each song is
            // marked playable.
            songs.add(new Gson().fromJson("{\"song_id\":\"" + id + "\",\"singer_id\":\"g1\",\"singer_name\":\"Singer\",\"playable\":1,"
                    + "\"user_own_rule\":1,\"song_play_url\":\"" + media.url("/" + id + ".wav") + "\"}", BaseSongItemBean.class));
        }
        PlayListIndexHelper list = new PlayListIndexHelper();
        list.setAlbumId("voice");
        list.setAlbumType("music");
        list.playSongsFrom(songs, null);
        // Returns only once the controller reports playing, so playback has started before any
        // command is said.
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
        return media;
    }

    private void install(Application app) {
        Handler main = new Handler(Looper.getMainLooper());
        AssistantStandIn.install(app, new Class<?>[]{ISpeechService.class}, (proxy, method, args) -> {
            if (method.getName().equals("registerSREventCallback")) {
                srCallback = (ISREventCallback) args[1];
            } else if (method.getName().equals("playTTS")) {
                // The fourth argument is the reply's state callback. Begin is reported
                // synchronously, so the app sees the reply speaking at once.
                IPlayStateCallback reply = (IPlayStateCallback) args[3];
                reply.onPlayBegin();
                main.postDelayed(() -> {
                    try {
                        reply.onPlayEnd();
                    } catch (RemoteException e) {
                        // A RemoteException is rethrown unchecked so it surfaces instead of being
                        // lost inside the posted task.
                        throw new IllegalStateException(e);
                    }
                }, 500);
            }
            return null;
        });
    }

    /** A recognised command; two seconds of the clock go by after it, the reply's end among them. */
    void say(String domain, String intent) throws Exception {
        srCallback.onSREvent(7L, domain, intent, "{\"semantic\":{\"domain\":\"" + domain
                + "\",\"intent\":\"" + intent + "\"}}");
        // 200 rounds of 10 ms of looper time make 2 s, well past the reply's 500 ms end. The short
        // real sleeps give other threads time to run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
