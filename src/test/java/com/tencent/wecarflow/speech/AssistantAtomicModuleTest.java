package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;
import com.tencent.wecarspeech.vframework.ISpeechService;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start with the voice assistant installed, its service also the intra speech service: the
 * app's atomic module reaches it, and an ability the assistant invokes through that module acts.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class AssistantAtomicModuleTest {

    @Test
    public void assistantInvokesAnAbilityThroughTheAppsModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, IRPCAtomicModule> modules = new ConcurrentHashMap<>();
        AssistantStandIn.install(app, new Class<?>[]{ISpeechService.class, IIntraSpeechService.class},
                (proxy, method, args) -> method.getName().equals("registerAtomicModule")
                        ? modules.put((String) args[1], (IRPCAtomicModule) args[2]) : null);
        AssistantStandIn.startAgreed(app);

        IRPCAtomicModule module = modules.get("WeCarFlow");
        assertNotNull(String.valueOf(modules.keySet()), module);
        SongListStart.play("assistant", "s1", "s2");
        Bundle request = new Bundle();
        request.putString("atomic_description", "{\"name\":\"WeCarFlow:doPauseWithResult\",\"args\":{}}");
        List<Bundle> answers = new CopyOnWriteArrayList<>();
        module.invoke(request, answers::add);
        assertEquals(0, AssistantStandIn.answer(answers).getResultValueAsInt());
        assertTrue(PlayController.getInstance().isPausedByUser());
    }
}
