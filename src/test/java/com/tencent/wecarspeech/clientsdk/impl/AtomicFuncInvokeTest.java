/*
 * Links an app's speech client to a speech service running in the same process.
 * InProcessSpeech.start supplies the managers, an IntraVrLogicRPCObject wraps the core manager,
 * and the client manager's linker factory is replaced so every link succeeds at once with that
 * object. The client registers FlowApi under "FlowModule". The test then acts as the logic
 * manager: it looks up the client's record by name, checks that the ability matches, and invokes
 * it with a command carrying {"song":"s1"}. It expects the annotated method to receive "s1" and
 * one response bundle to come back.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.google.gson.JsonObject;

import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicRPCObject;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbility;
import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An app's atomic-ability module registered through its speech client: the dialogue manager's
 * call of one ability, made on the in-app speech service's client record, reaches the app's
 * annotated method with its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomicFuncInvokeTest {

    /**
     * Public and static so the module can be instantiated on its own; the "playSong" in the
     * annotation is the name that is matched and invoked.
     */
    public static class FlowApi extends AtomicAbilityApi {
        final List<Object> calls = new ArrayList<>();

        @AtomicAbility(method = "playSong")
        public Object playSong(Map params) {
            // Records the "song" argument of each call so the test can see which values arrived.
            calls.add(params.get("song"));
            return Boolean.TRUE;
        }
    }

    @Test
    public void dialogueManagerCallReachesTheRegisteredAbility() {
        Application app = RuntimeEnvironment.getApplication();
        ManagerHolder holder = InProcessSpeech.start(app);
        IntraVrLogicRPCObject service = new IntraVrLogicRPCObject(holder.getCoreManager());
        SpeechClientMgr mgr = new SpeechClientMgr();
        // Set before init so every link the manager makes calls onLinkSuccess with the in-process
        // service instead of connecting out.
        mgr.mLinkerFactory = (type, keepConnect) -> (context, callback) -> callback.onLinkSuccess(service);
        mgr.init(app, null, true);
        // "flowAtomic" is the name the record is later fetched by from the core manager.
        ISpeechClient client = mgr.registerClient(app, "flowAtomic", "WeCarFlow", "flowAtomic", 2L, false);
        FlowApi api = new FlowApi();
        client.registerAtomicFunc("FlowModule", "user1", api);
        // Runs the work posted to the main looper so the registration has reached the core manager
        // before the record is read.
        ShadowLooper.idleMainLooper();

        // As the logic manager runs a dialogue command "FlowModule:playSong": match, then invoke.
        IClient record = holder.getCoreManager().getClient("flowAtomic");
        assertTrue(record.isAtomicFuncMatched("FlowModule", "playSong", null));
        IntraDmResponseObject.DmAction action = new IntraDmResponseObject.DmAction();
        action.mDmCommand = new IntraDmResponseObject.DmCommand();
        // The command name joins module and ability with a colon, matching the module and method
        // passed to invokeAtomicFunc.
        action.mDmCommand.mName = "FlowModule:playSong";
        action.mDmCommand.mArgs = new JsonObject();
        action.mDmCommand.mArgs.addProperty("song", "s1");
        List<Bundle> responses = new ArrayList<>();
        // Each response bundle the invocation sends back is collected here.
        assertTrue(record.invokeAtomicFunc("FlowModule", null, "playSong", action, responses::add));
        // Idling again lets the posted invocation run before the module's calls and the responses
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("s1"), api.calls);
        assertEquals(1, responses.size());
    }
}
