/*
 * Invokes openUserCenter with display 0 through the registered module and expects a true result.
 * It then follows the started activities by hand: first the splash activity from the intent the
 * app started, then MainActivity from the intent the splash started. After a second of looper
 * time, the top fragment must be the person centre.
 */
package com.tencent.wecarflow.speech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.ReportThreads;
import com.tencent.wecarflow.newui.personcenter.PersonalCenterFragment;
import com.tencent.wecarflow.splash.SplashActivity;
import com.tencent.wecarflow.ui.base.FragmentUtils;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IRPCAtomicModule;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The person-centre ability (openUserCenter) from the app's start, invoked with its display's id (a
 * number) through the module the app registers with the speech service: the launcher opens and goes
 * on to the person centre.
 */
@RunWith(RobolectricTestRunner.class)
@Category(AppProcess.class)
@Config(application = FlowApplication.class)
public class UserCenterAbilityTest {

    @Test
    public void assistantOpensThePersonCentreOnADisplay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IRPCAtomicModule module = AssistantStandIn.startWithModule(app);
        assertTrue(AssistantStandIn.invoke(module, "openUserCenter", "{\"displayId\":0}").getResultValueAsBoolean());

        // Robolectric does not launch started activities on its own, so each next started intent
        // is taken and built into its activity here.
        Activity launcher = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(String.valueOf(FragmentUtils.getTopFragment(main.get())),
                    FragmentUtils.getTopFragment(main.get()) instanceof PersonalCenterFragment);
        } finally {
            // Teardown runs even when the check fails, so neither the activity nor its reporting
            // work carries over into later tests.
            main.pause().stop().destroy();
            ReportThreads.drain();
        }
    }
}
