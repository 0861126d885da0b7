/*
 * Runs an app's SpeechClientMgr against the real in-process managers. linkedTo wraps the core
 * manager in an IntraVrLogicRPCObject and makes the link succeed at once, so client calls reach
 * the service. Work the client posts to the main looper is flushed with
 * ShadowLooper.idleMainLooper before anything is checked on the service side. All tests share the
 * one holder from InProcessSpeech.start, so a test that changes its state, such as the vision
 * generalization switch, must set it back.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicRPCObject;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbility;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An app's speech client linked to the in-app speech service of this process: the wake-up scene
 * it registers reaches the service's client manager, and the wake-up engine hearing the word
 * reaches the app's event.
 */
@RunWith(RobolectricTestRunner.class)
public class InProcessSpeechServiceTest {

    /** A dialogue reply whose safe action decodes to nothing ends in the error reply, not a crash. */
    @Test
    public void replyWhoseSafeActionDecodesToNothingEndsInTheErrorReply() {
        // Only the returned code is checked: a dm reply marked final whose safeAction yields
        // nothing must come back as -1 rather than throw.
        ManagerHolder holder = InProcessSpeech.start(RuntimeEnvironment.getApplication());
        // The secure component's stand-in decodes no safe action.
        assertEquals(-1, holder.getDeviceManager().handleDmResponseJson(
                "{\"response\":{\"dm\":{\"safeAction\":\"c2FmZQ\",\"isFinal\":true}}}"));
    }

    @Test
    public void wakeupWordHeardByTheEngineReachesTheAppsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        ManagerHolder holder = InProcessSpeech.start(app);
        // The link succeeds inside init, so the client registered next is sent to the service
        // right away.
        SpeechClientMgr mgr = linkedTo(holder, app);
        ISpeechClient client = mgr.registerClient(app, "flow", "WeCarFlow", "flow", 2L, false);

        List<String> heard = new ArrayList<>();
        // The scene id returned here is the key the event is filed under.
        String sceneId = client.registerWakeupScene(new WakeUpScene());
        client.registerSceneWakeupEvent(sceneId,
                new WakeUpEvent("打开音乐", (session, eventId, word, code) -> heard.add(word)));
        // Flushes the main looper so that the scene and event registration has reached the service
        // before the engine reports the word.
        ShadowLooper.idleMainLooper();

        // Reports the word through the core manager as the wake-up engine would, with the keyword
        // carried in the JSON.
        holder.getCoreManager().onWakeup(0, "{\"keyword\":\"打开音乐\",\"channel\":0}", "", 3);
        // Flushed again so that any callback posted to the main looper has run before the list is
        // read.
        ShadowLooper.idleMainLooper();
        // Exactly one delivery of the word is expected.
        assertEquals(List.of("打开音乐"), heard);
    }

    public static class UiApi extends AtomicAbilityApi {
        final List<Object> clicks = new ArrayList<>();

        @AtomicAbility(method = "onUiControl")
        public Object onUiControl(Map params) {
            // Records the text the service sends for the clicked view and answers TRUE. The
            // assertion below shows that this is the view's text even when an alias was spoken.
            clicks.add(params.get("text"));
            return Boolean.TRUE;
        }
    }

    /**
     * With generalization off, a spoken alias no longer clicks the view; its own text does. An
     * Index view is clicked by its text alone.
     */
    @Test
    public void withoutGeneralizationOnlyTheViewsTextClicksIt() {
        Application app = RuntimeEnvironment.getApplication();
        ManagerHolder holder = InProcessSpeech.start(app);
        SpeechClientMgr mgr = linkedTo(holder, app);
        ISpeechClient client = mgr.registerClient(app, "flowVision", "WeCarFlow", "flowVision", 2L, false);
        UiApi api = new UiApi();
        // Registered under the FlowUi name so that the service has an onUiControl to call for this
        // client's views.
        client.registerAtomicFunc("FlowUi", "user1", api);
        // Two views: play is a Click view with its text and one alias, and first is an Index view
        // with text 1 and one alias; both are visible and clickable.
        client.setUiViewBeans(List.of(new UiViewInfo.Builder().setId("play")
                .setType(UiViewInfo.UiActionType.Click.actionType).setText("播放").setAlias(List.of("开始"))
                .setVisible(true).setClickable(true).build(), new UiViewInfo.Builder().setId("first")
                .setType(UiViewInfo.UiActionType.Index.actionType).setText("1").setAlias(List.of("第一个"))
                .setVisible(true).setClickable(true).build()));
        // Pushes the view list to the service; the idle that follows lets it arrive before any
        // spoken text is matched.
        client.updateUiViewInfo();
        ShadowLooper.idleMainLooper();

        // The switch lives on the shared event manager, so the finally block sets it back to true
        // for later tests.
        holder.eventManager.setVisionGeneralizational(false);
        try {
            // -1 means no view matched; 0 means one was clicked.
            assertEquals(-1, holder.eventManager.onVisionTriggered("开始", null));
            assertEquals(0, holder.eventManager.onVisionTriggered("播放", null));
        } finally {
            holder.eventManager.setVisionGeneralizational(true);
        }
        // Even with generalization on, the Index view's alias does not match.
        assertEquals(-1, holder.eventManager.onVisionTriggered("第一个", null));
        // With generalization back on, the Click view's alias matches again.
        assertEquals(0, holder.eventManager.onVisionTriggered("开始", null));
        ShadowLooper.idleMainLooper();
        // Two clicks, both reported with the view's text: one from the text while generalization
        // was off, and one from the alias after it came back on. The -1 cases add nothing.
        assertEquals(List.of("播放", "播放"), api.clicks);
    }

    @Test
    public void unregisteredWakeupEventLeavesTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ManagerHolder holder = InProcessSpeech.start(app);
        SpeechClientMgr mgr = linkedTo(holder, app);
        ISpeechClient client = mgr.registerClient(app, "radio", "Radio", "radio", 2L, false);

        String sceneId = client.registerWakeupScene(new WakeUpScene());
        WakeUpEvent event = new WakeUpEvent("打开电台", (session, eventId, word, code) -> { });
        client.registerSceneWakeupEvent(sceneId, event);
        ShadowLooper.idleMainLooper();
        // The service keeps the scene under the client registered as radio; after the flush it
        // holds one event.
        assertEquals(1, holder.getCoreManager().getClient("radio").getSceneById(sceneId).getEventSet().size());

        // Unregisters by the id the event got when it was built.
        client.unregisterSceneWakeupEvent(sceneId, event.getEventId());
        ShadowLooper.idleMainLooper();
        // The scene itself stays; only its event set is now empty.
        assertEquals(0, holder.getCoreManager().getClient("radio").getSceneById(sceneId).getEventSet().size());
    }

    /** A client manager linked, as an app's is, to the in-app speech service of the holder. */
    private static SpeechClientMgr linkedTo(ManagerHolder holder, Application app) {
        // The RPC object is built once and handed to every link attempt of this manager.
        IntraVrLogicRPCObject service = new IntraVrLogicRPCObject(holder.getCoreManager());
        SpeechClientMgr mgr = new SpeechClientMgr();
        // The factory ignores the link type and keep-connect flag; each linker it makes reports
        // success synchronously with the RPC object.
        mgr.mLinkerFactory = (type, keepConnect) -> (context, callback) -> callback.onLinkSuccess(service);
        // No ready callback is needed, since the link has succeeded before init returns.
        mgr.init(app, null, true);
        return mgr;
    }
}
