package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicRPCObject;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.model.WakeUpEvent;
import com.tencent.wecarspeech.clientsdk.model.WakeUpScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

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
        ManagerHolder holder = InProcessSpeech.start(RuntimeEnvironment.getApplication());
        // The secure component's stand-in decodes no safe action.
        assertEquals(-1, holder.getDeviceManager().handleDmResponseJson(
                "{\"response\":{\"dm\":{\"safeAction\":\"c2FmZQ\",\"isFinal\":true}}}"));
    }

    @Test
    public void wakeupWordHeardByTheEngineReachesTheAppsEvent() {
        Application app = RuntimeEnvironment.getApplication();
        ManagerHolder holder = InProcessSpeech.start(app);
        IntraVrLogicRPCObject service = new IntraVrLogicRPCObject(holder.getCoreManager());
        SpeechClientMgr mgr = new SpeechClientMgr();
        mgr.mLinkerFactory = (type, keepConnect) -> (context, callback) -> callback.onLinkSuccess(service);
        mgr.init(app, null, true);
        ISpeechClient client = mgr.registerClient(app, "flow", "WeCarFlow", "flow", 2L, false);

        List<String> heard = new ArrayList<>();
        String sceneId = client.registerWakeupScene(new WakeUpScene());
        client.registerSceneWakeupEvent(sceneId,
                new WakeUpEvent("打开音乐", (session, eventId, word, code) -> heard.add(word)));
        ShadowLooper.idleMainLooper();

        holder.getCoreManager().onWakeup(0, "{\"keyword\":\"打开音乐\",\"channel\":0}", "", 3);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("打开音乐"), heard);
    }
}
