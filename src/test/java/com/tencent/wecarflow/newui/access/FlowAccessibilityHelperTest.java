/*
 * Starts the real app in Robolectric, makes sure a speech engine is registered and starts the
 * accessibility check. It then fills the play list with two songs, plays the first and routes to
 * the music player page. Next it polls VisionManager's reported views, for up to 5 seconds or
 * until the first expected phrase appears, collecting the aliases and ids of the latest report.
 * The asserts need the player's three control phrases, one distinct id per reported item, and ids
 * of the form digits, underscore, digits. The activity is always torn down in finally.
 */
package com.tencent.wecarflow.newui.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.speech.SpeechControlListenerImpl;
import com.tencent.wecarflow.speech.VisionControlListenerImpl;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.speech.WeCarFlowSpeechTask;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taes.manager.TaesManager;

/**
 * The voice-visible items of the page on top: the music player's controls are handed to the speech engine as
 * clickable items, each under "viewNumber_type" with the phrases its control's type gives.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class FlowAccessibilityHelperTest {

    @Test
    public void thePlayerPagesControlsAreReportedAsVoiceItems() throws Exception {
        // Done first, before the speech engine lookup and the activity start.
        OwnServices.host(RuntimeEnvironment.getApplication());
        // the app's start registers the speech engine and starts the access check once its framework and cloud
        // config are ready, which this sandbox's start doesn't reach
        if (TaesManager.getInstance().getApi(ISpeechEngine.class) == null) {
            // Runs only when no engine is registered, so an engine that an earlier test left in
            // the same process is reused.
            WeCarFlowSpeechTask.init();
            TaesManager.getInstance().getApi(ISpeechEngine.class).initTSpeechEngine(RuntimeEnvironment.getApplication(),
                    "key", "", "", new SpeechControlListenerImpl(true), new VisionControlListenerImpl());
        }
        // Started before the activity is built, so the check is already running when the player
        // page appears.
        FlowAccessibilityHelper.getInstance().startAccessCheck();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            // One second of main-looper time lets the activity's start-up posts run before the
            // play list is filled and the page is routed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Two songs that share singer and album, parsed with Gson into the same bean the
            // content API returns; resetList receives its getSongList(true) result.
            ContentAreaResponseBean area = new Gson().fromJson("{\"songlist\":[{\"song_id\":\"1\",\"song_name\":\"one\","
                    + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"},{\"song_id\":\"2\",\"song_name\":\"two\","
                    + "\"singer_id\":\"7\",\"singer_name\":\"s\",\"album_id\":\"3\"}]}", ContentAreaResponseBean.class);
            PlayListManager.getInstance().resetList(area.getSongList(true));
            PlayListManager.getInstance().playIndex(0);
            // The cast to Object makes singletonMap produce the Map<String, Object> that navigate
            // takes.
            FlowRouter.getInstance().navigate(activity, "qflow_player_music", Collections.singletonMap("extraAction", (Object) ""));

            List<String> phrases = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            int items = 0;
            // Each pass sleeps 100 ms of real time and advances the looper 200 ms; the loop ends
            // at 5 seconds or once the first asserted phrase is in the latest report.
            for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end
                    && !phrases.contains("切换下一首"); SystemClock.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                List<UiViewInfo> views = VisionManager.getInstance().getVisionViews();
                // Null means nothing has been reported yet, and the previous pass's lists are kept
                // as they were.
                if (views == null) {
                    continue;
                }
                // Cleared so that the lists hold only the newest report, not the union of all
                // reports.
                phrases.clear();
                ids.clear();
                items = views.size();
                for (UiViewInfo view : views) {
                    phrases.addAll(view.getAlias());
                    ids.add(view.getViewId());
                }
            }
            assertTrue(String.valueOf(phrases), phrases.contains("切换下一首"));
            assertTrue(String.valueOf(phrases), phrases.contains("切换上一首"));
            assertTrue(String.valueOf(phrases), phrases.contains("开始播放"));
            // Equal counts show that no two reported items share a view id.
            assertEquals(items, ids.size());
            for (String id : ids) {
                // Each id must be two digit groups joined by an underscore, such as 12_3.
                assertTrue(id, id.matches("\\d+_\\d+"));
            }
        } finally {
            // Runs even when an assert fails, so the activity does not stay alive into the next
            // test.
            controller.pause().stop().destroy();
        }
    }
}
