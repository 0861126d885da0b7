/*
 * Starts the whole app with a voice assistant service that Robolectric's package manager resolves
 * and binds by the intra-service action, then drives voice commands and atomic abilities against a
 * four-item list. installTheVoiceAssistant must run before OwnServices.host so that the start
 * finds the service; its proxy fills srCallbacks, domainsTold and speechApp as the app registers.
 * say sends an SR event through the registered app's callback, and invoke calls
 * WeCarFlowApiManager directly; both idle the main looper so posted work lands before the
 * assertions. Each step starts from the state the previous one left, because the index and the
 * play mode carry over.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinker;
import com.tencent.wecarspeech.vframework.ISREventCallback;
import com.tencent.wecarspeech.vframework.ISpeechService;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start with the voice assistant installed: the app's speech client links to it and registers
 * the app's voice domains there; the commands it recognises for them and the atomic abilities the
 * dialogue manager calls act on the playing list.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class VoiceStartTest {

    /**
     * SR callbacks keyed by args[0] of registerSREventCallback; a second registration under the
     * same key replaces the first.
     */
    private final Map<String, ISREventCallback> srCallbacks = new HashMap<>();
    private final List<String> domainsTold = new ArrayList<>();
    /**
     * args[0] of the most recent registerAppDomain call; say looks up the callback under this
     * value, so a domain must have been registered first, else get returns null and onSREvent
     * throws.
     */
    private String speechApp;

    /** The voice assistant's intra speech service, resolvable by its action; it keeps each app's SR callback. */
    private void installTheVoiceAssistant(Application app) {
        Binder binder = new Binder();
        ISpeechService service = (ISpeechService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISpeechService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("registerSREventCallback")) {
                        srCallbacks.put((String) args[0], (ISREventCallback) args[1]);
                    } else if (method.getName().equals("registerAppDomain")) {
                        domainsTold.add(new JSONObject((String) args[1]).getString("domainType"));
                        speechApp = (String) args[0];
                    }
                    // Primitive returns need a non-null value or the proxy throws on unboxing;
                    // every IBinder return is this one binder.
                    Class<?> type = method.getReturnType();
                    if (type == IBinder.class) {
                        return binder;
                    }
                    return type == boolean.class ? false : type == int.class ? 0 : type == long.class ? (Object) 0L : null;
                });
        // Attaching under the service descriptor lets a local-interface lookup on the binder
        // return the proxy itself.
        binder.attachInterface(service, "com.tencent.wecarspeech.vframework.ISpeechService");
        ComponentName assistant = new ComponentName("com.tencent.wecarspeech", "com.tencent.wecarspeech.VoiceService");
        IntentFilter filter = new IntentFilter(IPCLinker.ACTION_INTRA_SERVICE);
        // Priority 1 ranks this filter above filters at the default 0 if several services answer
        // the action.
        filter.setPriority(1);
        // Registering the component and filter makes the action resolvable; the bind mapping below
        // is what hands back the binder when the app binds with an intent of that action and
        // component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(assistant);
        shadowOf(app.getPackageManager()).addIntentFilterForService(assistant, filter);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IPCLinker.ACTION_INTRA_SERVICE).setComponent(assistant), assistant, binder);
    }

    private void say(String domain, String intent) throws Exception {
        // Builds the semantic JSON from domain and intent only, with no query text; the event id
        // is always 7.
        srCallbacks.get(speechApp).onSREvent(7L, domain, intent, "{\"semantic\":{\"domain\":\"" + domain
                + "\",\"intent\":\"" + intent + "\"}}");
        // One simulated second lets posted and briefly delayed dispatch on the main looper finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void voiceCommandsAndAtomicAbilitiesActOnThePlayingList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a registered car with a signed-in user (the account server is out of reach here)
        OwnServices.signIn("car7", "u7");
        // Installed before the app is hosted so that its start can resolve and bind the assistant.
        installTheVoiceAssistant(app);
        OwnServices.host(app);
        assertTrue(OwnServices.awaitAccountReady());
        // the main page asks for the first run's agreement, the user agrees
        PrivacyAgreementHelper.Helper.handleAgreement();
        PrivacyAgreementHelper.Helper.agree();
        // Idling after agreeing lets the work the agreement starts run, so the domains are
        // registered by the time of the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the voice assistant hears of each app domain
        assertTrue(String.valueOf(domainsTold), domainsTold.containsAll(List.of("music", "fm", "globalctrl")));

        // Four items starting at index 0: music next moves to 1, fm next to 2, and the unknown
        // intent leaves it at 2.
        SongListStart.play("voice", "v1", "v2", "v3", "v4");
        PlayListManager list = PlayListManager.getInstance();
        say("music", "pause");
        assertTrue(PlayController.getInstance().isPausedByUser());
        say("music", "resume");
        assertFalse(PlayController.getInstance().isPausedByUser());
        say("music", "next");
        assertEquals(1, list.getCurrentIndex());
        // The fm domain's next moves the same list as music's.
        say("fm", "next");
        assertEquals(2, list.getCurrentIndex());
        say("music", "ctrl_single_cycle");
        // ctrl_single_cycle gives mode 1 and ctrl_shuffle mode 2; the unknown intent after them
        // changes neither the index nor the mode.
        assertEquals(1, GlobalControlManager.getInstance().getCurrentMode());
        say("music", "ctrl_shuffle");
        assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());
        say("music", "no_such_intent");
        assertEquals(2, list.getCurrentIndex());
        assertEquals(2, GlobalControlManager.getInstance().getCurrentMode());

        // the dialogue manager's atomic abilities
        Map<String, Object> sequential = new HashMap<>();
        sequential.put("mode", 0);
        // A plain call with no listener; the mode goes from 2 back to 0.
        invoke("changeMode", sequential, false);
        assertEquals(0, GlobalControlManager.getInstance().getCurrentMode());
        // With the index at 2 the next item is v4; the answer holds JSON inside a string, so its
        // quotes arrive escaped, which is why the literal matches backslash-quote.
        assertTrue(String.valueOf(invoke("queryNextMediaInfo", new HashMap<>(), true)).contains("\\\"itemUUID\\\":\\\"v4\\\""));
        // Index 2 becomes 3.
        invoke("switchNext", new HashMap<>(), false);
        assertEquals(3, list.getCurrentIndex());
        // doPauseWithResult answers through its listener and doPlay directly; both answer 0 here.
        assertEquals(0, invoke("doPauseWithResult", new HashMap<>(), true));
        assertTrue(PlayController.getInstance().isPausedByUser());
        assertEquals(0, invoke("doPlay", new HashMap<>(), false));
        assertFalse(PlayController.getInstance().isPausedByUser());
        Map<String, Object> speed = new HashMap<>();
        speed.put("speedRatio", 1.5f);
        // a song has no speed ratio (only radio has): 30, not supported
        assertEquals(30, invoke("setSpeedRatio", speed, true));
    }

    /** What an atomic ability answers: a plain one at once, an asynchronous one (listener) later. */
    private static Object invoke(String method, Map<String, Object> params, boolean async) throws Exception {
        // A one-element array so the listener lambda can store the asynchronous answer.
        Object[] answer = new Object[1];
        Object result = WeCarFlowApiManager.getInstance().invoke(method, params, Object.class,
                async ? r -> answer[0] = r : null);
        // For an asynchronous ability, up to 50 rounds of 100 ms simulated time plus 10 ms real
        // sleep (about five simulated seconds) let both main-looper and background work deliver
        // the answer; a plain call skips the loop.
        for (int i = 0; i < 50 && async && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // A final second of idling runs what the answer itself posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An asynchronous ability that never answers yields null here; a plain one yields the
        // direct return value.
        return async ? answer[0] : result;
    }
}
