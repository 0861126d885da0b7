package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start: the manifest's Application, then the launcher activity shows its first screen. Native graphics also
 * gives the start its own sandbox, so the singletons it starts are not the other tests' ones.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStartTest {

    @Test
    public void launcherShowsTheFinderScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a later start: the car was registered on an earlier one (the account server is out of
        // reach here), its account is cached
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId("car7");
        new AccountCacheMgrImpl().setAccount(account);
        OwnServices.host(app);
        assertEquals(FlowApplication.class, app.getClass());
        // the framework binds the app's own services and hands on the account: the music config is
        // set up before the launcher activity opens, which then asks for no close
        OwnServices.awaitAccountReady();
        assertTrue(MusicConfigManager.getInstance().isInit());
        // with no voice assistant installed, the app's speech engine links to the in-app speech service
        assertNotNull(ManagerHolder.getInstance().getCoreManager().getClient("YOUR_KERNEL_SDK_KEY"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.app_container);
        assertTrue(String.valueOf(first), first instanceof FinderFragment);
        assertTrue(first.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("closeAppExitDialog"));
        controller.pause().stop().destroy();
        ReportThreads.drain();
    }
}
