/*
 * Harness shared by the video page tests: it wraps a PageTestSupport (the started app, its local
 * server, served files, canned replies and the log of fetched files). It builds video JSON whose
 * URLs point at served WAV files, opens the page through the "qflow_video_play" route, and touches
 * page controls. Calls go in order: construct, video(...) for every video needed (this also
 * registers the files), play(...) once, then touch. Used in try-with-resources so close destroys
 * the page before the app.
 */
package com.tencent.wecarflow.ui.videoplay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.R;
import com.tencent.wecarflow.hippy.base.JsFragmentHostActivity;
import com.tencent.wecarflow.newui.mainpage.PageTestSupport;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.router.FlowRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The started app of a signed-in user with its content API and files on a local server, and the video page that
 * the video route opens (the app lets one video launch through a second, so one page a process: a test class).
 */
final class VideoPageSupport implements AutoCloseable {
    /**
     * Left package-visible so tests can set server replies and read the fetched files directly.
     */
    final PageTestSupport app;
    /**
     * Stays null until play builds the page, which close checks for.
     */
    private ActivityController<JsFragmentHostActivity> host;

    VideoPageSupport() throws Exception {
        app = new PageTestSupport();
    }

    /** A video of the server with the clarities it offers, each at the file named (null: not offered). */
    String video(String vid, String title, String c360, String c480, String c720, String c1080) {
        // play_url is always the c1080 file, so every caller passes one. duration 300 makes a
        // five-minute clip, which the seek tests halve to 2:30. vid and title are pasted in
        // unescaped, so they must not hold quotes.
        StringBuilder b = new StringBuilder("{\"vid\":\"" + vid + "\",\"title\":\"" + title + "\",\"duration\":300,\"source_info\":\"src-"
                + vid + "\",\"play_url\":\"" + app.server.url("/files/" + c1080) + "\",\"isShowClarity\":true");
        String[][] urls = {{"url_360p", c360}, {"url_480p", c480}, {"url_720p", c720}, {"url_1080p", c1080}};
        for (String[] u : urls) {
            if (u[1] != null) {
                // Every offered file is served with the same generated WAV body; two clarities
                // naming one file share a single entry.
                app.files.put(u[1], FlowMusicPlayerTest.wav());
                // A null clarity leaves its key out of the JSON entirely rather than writing an
                // empty URL.
                b.append(",\"").append(u[0]).append("\":\"").append(app.server.url("/files/" + u[1])).append("\"");
            }
        }
        return b.append("}").toString();
    }

    /** Starts the app signed in; the video route opens the page (its activity from the intent the route sends), which plays. */
    Activity play(String video) throws Exception {
        // Signs in before starting the app, and the assertion stops the test early if the account
        // never becomes ready, since the route and page need a signed-in user.
        OwnServices.signIn("car-video", "u-video");
        app.start();
        assertTrue(OwnServices.awaitAccountReady());
        Map<String, Object> params = new HashMap<>();
        params.put("videoJson", video);
        params.put("videoFrom", "recommend");
        // Navigates from the app's started activity; the route only sends an intent and does not
        // bring up the page itself.
        FlowRouter.getInstance().navigate(app.controller.get(), "qflow_video_play", params);
        // Idling lets the route's posted work run so its intent is recorded before it is read on
        // the next line.
        PageTestSupport.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not launch the started activity, so the host is built from that intent
        // and taken through setup to a resumed page.
        host = Robolectric.buildActivity(JsFragmentHostActivity.class, started).setup();
        FlowMusicPlayerTest.await(() -> VideoPlayController.getInstance().isPlaying());
        // Repeats the wait's condition so the test fails here, not later, if playback never began.
        assertTrue(VideoPlayController.getInstance().isPlaying());
        return host.get();
    }

    /** Touches the page's control, first touching the video to show the controls when they are hidden. */
    static View touch(Activity page, int id) {
        View control = page.findViewById(id);
        // Controls hide while a video plays; touching the render view brings them back, and the
        // assertion makes sure they did before the control is touched.
        if (!control.isShown()) {
            PageTestSupport.touch(page.findViewById(R.id.render_view));
        }
        assertTrue(control.isShown());
        PageTestSupport.touch(control);
        return control;
    }

    @Override
    public void close() throws Exception {
        if (host != null) {
            // Takes the page back through its lifecycle in order before the app closes, so nothing
            // of the page outlives the app.
            host.pause().stop().destroy();
        }
        app.close();
    }
}
