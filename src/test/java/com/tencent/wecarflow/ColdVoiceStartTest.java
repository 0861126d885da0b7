package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            RecordedRequest request;
            do {
                request = server.takeRequest(5, TimeUnit.SECONDS);
            } while (request != null && !request.getPath().startsWith("/contentsvc/semantics"));
            assertNotNull("the semantic search is sent", request);
            assertTrue(request.getBody().readUtf8().contains("music"));
            controller.pause().stop().destroy();
        }
        ReportThreads.drain();
    }
}
