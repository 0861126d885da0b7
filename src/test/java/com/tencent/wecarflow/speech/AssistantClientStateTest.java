package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarspeech.vframework.ISpeechService;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start with the voice assistant installed: the app's state and the page's voice items reach
 * its speech service.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class AssistantClientStateTest {

    @Test
    public void assistantHearsTheAppsStateAndVoiceItems() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copy-on-write lists let the proxy append from whatever thread a call arrives on while
        // the test reads them.
        List<Long> states = new CopyOnWriteArrayList<>();
        List<String> pages = new CopyOnWriteArrayList<>();
        AssistantStandIn.install(app, new Class<?>[]{ISpeechService.class}, (proxy, method, args) -> {
            if (method.getName().equals("syncClientState")) {
                // Only the second argument of each call is recorded; the rest are ignored.
                states.add((Long) args[1]);
            } else if (method.getName().equals("updateUiViewBeansInfo")) {
                pages.add((String) args[1]);
            }
            return null;
        });
        // the user agrees: the agreed state (128) goes to the assistant
        AssistantStandIn.startAgreed(app);
        // Any recorded state with bit 128 set passes. The failure message lists every state seen.
        assertTrue(String.valueOf(states), states.stream().anyMatch(state -> (state & 128L) != 0));

        // a page shows its voice items, as the Hippy pages' providers hand them on
        VisionManager.getInstance().updateVisionView(Collections.singletonList(
                VisionManager.getInstance().createClickView("Play list", "playlistButton")));
        // One second of main-looper time lets any posted or delayed forwarding of the view info
        // run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(String.valueOf(pages), pages.stream().anyMatch(page -> page.contains("playlistButton")));
    }
}
