package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.playback2.SongListStart;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarintraspeech.intervrlogic.client.IClient;
import com.tencent.wecarintraspeech.intervrlogic.model.IntraDmResponseObject;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The start with no voice assistant: the app's atomic module reaches its own intra speech service,
 * whose dialogue manager finds it and runs an ability of it.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class InAppAtomicModuleTest {

    @Test
    public void inAppDialogueManagerRunsAnAbilityOfTheAppsModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AssistantStandIn.startAgreed(app);

        IClient client = ManagerHolder.getInstance().getCoreManager().getClient("YOUR_KERNEL_SDK_KEY");
        // the module of the page's voice items ("find no module register onUiControl" before)
        assertEquals("WeCarFlow", client.getModuleByFuncName("onUiControl"));
        SongListStart.play("inApp", "s1", "s2");
        // The command name carries the module prefix in the form AssistantStandIn.invoke also
        // builds. mOnEnd is set to "feedback".
        IntraDmResponseObject.DmAction action = new IntraDmResponseObject.DmAction();
        action.mDmCommand = new IntraDmResponseObject.DmCommand();
        action.mDmCommand.mName = "WeCarFlow:doPauseWithResult";
        action.mOnEnd = "feedback";
        List<Bundle> answers = new CopyOnWriteArrayList<>();
        // The client must accept the call (true). The reply arrives through the callback, and
        // answer waits up to about 5 s of looper time for it.
        assertTrue(client.invokeAtomicFunc("WeCarFlow", null, "doPauseWithResult", action, answers::add));
        assertEquals(0, AssistantStandIn.answer(answers).getResultValueAsInt());
        assertTrue(PlayController.getInstance().isPausedByUser());
    }
}
