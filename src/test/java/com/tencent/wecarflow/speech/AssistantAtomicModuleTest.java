package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        IRPCAtomicModule module = AssistantStandIn.startWithModule(RuntimeEnvironment.getApplication());
        SongListStart.play("assistant", "s1", "s2");
        // invoke prefixes the ability with "WeCarFlow:", and "{}" passes no arguments. answer
        // fails unless the result code is 0, so this checks the result value inside a successful
        // response.
        assertEquals(0, AssistantStandIn.invoke(module, "doPauseWithResult", "{}").getResultValueAsInt());
        assertTrue(PlayController.getInstance().isPausedByUser());
    }
}
