package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarintraspeech.intervrlogic.ManagerHolder;
import com.tencent.wecarflow.ui.fragment.mainpage.FinderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The first start: the manifest's Application connects the platform layer (PAL) and registers the car with
 * the account server (here on this machine, by its setting), with the device's id and the manifest's channel,
 * hands on the account it answers, then the launcher activity shows its first screen. Native graphics also gives the start its own sandbox, so
 * the singletons it starts are not the other tests' ones.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStartTest {

    private final MockWebServer accountServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL(null);
        accountServer.shutdown();
    }

    @Test
    public void firstStartRegistersTheCarAndShowsTheFinderScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> registered = new CopyOnWriteArrayList<>();
        accountServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().endsWith("/accountsvc3/registcarv3")) {
                    return new MockResponse().setResponseCode(404);
                }
                registered.add(request.getBody().readUtf8());
                return new MockResponse().setBody("{\"data\":{\"err\":0,\"wecarId\":\"car7\"}}");
            }
        });
        accountServer.start();
        CommonAccountRequest.setAccountRequestBaseURL(accountServer.url("").toString().replaceAll("/$", ""));
        OwnServices.host(app);
        assertEquals(FlowApplication.class, app.getClass());
        // the framework, bound to the app's own services (PAL among them), registers the car and hands on
        // its account: the music config is set up before the launcher activity opens, which then asks for no close
        assertTrue(OwnServices.awaitAccountReady());
        JSONObject request = new JSONObject(registered.get(0));
        assertFalse(request.getString("deviceId").isEmpty());
        assertEquals("default", request.getString("defaultChannel"));
        assertEquals("car7", new AccountCacheMgrImpl().getAccount().getWeCarId());
        // the player's audio focus is asked of the car through PAL, which the start has connected
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, AudioFocusGateway.getInstance().requestFocus());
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
