/*
 * Checks that a cold start of the main screen, launched with a voice request ("where" 1 plus a
 * "semantic" JSON), reaches the content API and, for news, plays what comes back. Each test sets
 * up the application, points the content client at a ContentServer, builds MainActivity from the
 * intent and then looks at what reached the servers or at the player's state. The
 * try-with-resources closes the servers, so the gateway domain is switched back before
 * ReportThreads.drain() runs at the end. The news test adds a second local server that serves the
 * headline audio.
 */
package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A start of the app by a voice request (a process of its own, as AppStartTest): the launch intent's request is
 * carried out once the car's account is handed on, by the start's play chain.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class ColdVoiceStartTest {

    /** where 1 with a music semantic: the request is sent as a semantic search. */
    @Test
    public void launchIntentVoiceRequestIsSearched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OwnServices.laterRun(app);

        try (ContentServer server = new ContentServer()) {
            Intent intent = new Intent(app, MainActivity.class).putExtra("where", 1).putExtra("semantic", "{\"domain\":\"music\"}");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // One second of main-looper time runs the steps that the start posted before the loop
            // starts looking for the request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecordedRequest request;
            // Skips any other content request taken before the semantic one. If nothing comes
            // within 5 seconds, takeRequest returns null and the loop stops, so the assertNotNull
            // below fails instead of the test hanging.
            do {
                request = server.takeRequest(5, TimeUnit.SECONDS);
            } while (request != null && !request.getPath().startsWith("/contentsvc/semantics"));
            assertNotNull("the semantic search is sent", request);
            // readUtf8 consumes the body buffer, so the body can be read only once here.
            assertTrue(request.getBody().readUtf8().contains("music"));
            controller.pause().stop().destroy();
        }
        ReportThreads.drain();
    }

    /** where 1 with the news found ("播放新闻"): the found headlines' audio (voice_summary) plays from the reply's index. */
    @Test
    public void launchIntentVoiceRequestForTheNewsPlaysTheHeadlinesFromItsIndex() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OwnServices.laterRun(app);

        // A copy-on-write list, because MockWebServer runs the dispatcher on its own threads while
        // the test thread reads the list.
        List<String> media = new CopyOnWriteArrayList<>();
        try (MockWebServer audio = new MockWebServer(); ContentServer server = new ContentServer()) {
            audio.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    media.add(request.getPath());
                    // Every path gets the same wav, so whichever headline the player asks for, it
                    // gets playable audio.
                    return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
                }
            });
            // %s and %1$s both take the first argument, so String.format(news, "h1") gives docid
            // "h1", title "h1" and voice_summary "<audio url>/h1.wav". audio.url("/") already ends
            // in "/", so the audio server records the path "/h1.wav".
            String news = "{\"docid\":\"%s\",\"title\":\"%1$s\",\"voice_summary\":\"" + audio.url("/") + "%1$s.wav\"}";
            // serve rather than enqueue: every request for this path gets this reply, and it is
            // neither counted nor queued. nowIndex 1 picks the second item, "h2".
            server.serve("/contentsvc/semantics", new MockResponse().setBody("{\"data\":{\"errcode\":0,\"type\":\"news\",\"nowIndex\":1,"
                    + "\"newslist\":[" + String.format(news, "h1") + "," + String.format(news, "h2") + "]}}"));
            Intent intent = new Intent(app, MainActivity.class).putExtra("where", 1)
                    .putExtra("semantic", "{\"domain\":\"news\",\"query\":\"播放新闻\"}");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            // Waits until the second headline's audio has been fetched and playback runs. The
            // assertion below repeats the condition, so a timeout fails with the fetched paths in
            // its message.
            FlowMusicPlayerTest.await(() -> media.contains("/h2.wav") && PlayController.getInstance().isPlaying());

            assertTrue(media.toString(), media.contains("/h2.wav") && PlayController.getInstance().isPlaying());
            // Index 1 comes from the reply's nowIndex, and size 2 from the two items in newslist.
            assertEquals(1, PlayListManager.getInstance().getCurrentIndex());
            assertEquals(2, PlayListManager.getInstance().getSize());
            controller.pause().stop().destroy();
        }
        ReportThreads.drain();
    }
}
