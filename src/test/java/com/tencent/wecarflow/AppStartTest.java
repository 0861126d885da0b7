/*
 * Sends account registration, the update check and a media file to one local MockWebServer and
 * points both base URLs at it. It then lets the framework start while the looper clock and real
 * time advance together. The checks cover the registration body, the stored account, audio focus,
 * the speech client, the first fragment, the update-check body and playback. The base URLs are
 * static settings, so tearDown resets them to null and shuts the server down.
 */
package com.tencent.wecarflow;

import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.sota.update.PluginUpdateChecker;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.playback3.FlowMusicPlayerTest;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.recommend.RecommendManager;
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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The first start: the manifest's Application connects the platform layer (PAL) and registers the car with
 * the account server (here on this machine, by its setting), with the device's id and the manifest's channel,
 * hands on the account it answers, then the launcher activity shows its first screen; with the permissions granted
 * it sends the update check (to a local gateway) with the channel that PAL hands on, and a radio show plays with
 * the focus granted through PAL. Native graphics also gives the start its own sandbox, so
 * the singletons it starts are not the other tests' ones.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStartTest {

    /**
     * One server answers every path, and the dispatcher tells the requests apart by their path.
     */
    private final MockWebServer accountServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL(null);
        PluginUpdateChecker.setGatewayUrl(null);
        accountServer.shutdown();
    }

    @Test
    public void firstStartRegistersTheCarAndShowsTheFinderScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> registered = new CopyOnWriteArrayList<>();
        List<String> updateChecks = new CopyOnWriteArrayList<>();
        accountServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Update checks are recorded and answered 404, so the test sees the request body
                // without any upgrade following it.
                if (request.getPath().equals("/sota/v2/checkApkUpgrade")) {
                    updateChecks.add(request.getBody().readUtf8());
                    return new MockResponse().setResponseCode(404);
                }
                // Any .wav path is answered with the generated WAV bytes, which the radio show at
                // the end plays.
                if (request.getPath().endsWith(".wav")) {
                    return new MockResponse().setBody(new Buffer().write(FlowMusicPlayerTest.wav()));
                }
                // Registration is matched by suffix, so any base path in front of it does not
                // matter.
                if (!request.getPath().endsWith("/accountsvc3/registcarv3")) {
                    return new MockResponse().setResponseCode(404);
                }
                registered.add(request.getBody().readUtf8());
                // The reply carries err 0 and the wecarId that the account cache is checked for
                // later.
                return new MockResponse().setBody("{\"data\":{\"err\":0,\"wecarId\":\"car7\"}}");
            }
        });
        accountServer.start();
        String local = accountServer.url("").toString().replaceAll("/$", "");
        CommonAccountRequest.setAccountRequestBaseURL(local);
        PluginUpdateChecker.setGatewayUrl(local);
        // The app's own services are hosted only after both URLs are set, so the start's first
        // requests already go to the local server.
        OwnServices.host(app);
        assertEquals(FlowApplication.class, app.getClass());
        // the start's first seconds, the clock at about real time (the account's request waits 5 s): the device's
        // id is computed and the device info carries its TUUID
        for (int i = 0; i < 1000 && TAESPalHelper.getInstance().getTuuid() == null; i++) {
            // Each pass moves the looper 10 ms and sleeps 20 ms of real time, and at most 1000
            // passes bound the wait at about 10 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        // the framework, bound to the app's own services (PAL among them), registers the car and hands on
        // its account: the music config is set up before the launcher activity opens, which then asks for no close
        assertTrue(OwnServices.awaitAccountReady());
        JSONObject request = new JSONObject(registered.get(0));
        // The device id only has to be present, because its value is computed on the machine
        // running the test.
        assertFalse(request.getString("deviceId").isEmpty());
        assertEquals("default", request.getString("defaultChannel"));
        // with the TUUID computed on this device, which the device info carries too
        assertEquals("TUUID2-" + PrivacyAttrManager.getInstance().getAlsara36(), request.getString("tuuid"));
        // The id sent at registration is the same one the platform helper keeps.
        assertEquals(request.getString("tuuid"), TAESPalHelper.getInstance().getTuuid());
        // A new AccountCacheMgrImpl returns car7, the id the dispatcher answered with.
        assertEquals("car7", new AccountCacheMgrImpl().getAccount().getWeCarId());
        // the player's audio focus is asked of the car through PAL, which the start has connected
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_GRANTED, AudioFocusGateway.getInstance().requestFocus());
        // with no voice assistant installed, the app's speech engine links to the in-app speech service
        assertNotNull(ManagerHolder.getInstance().getCoreManager().getClient("YOUR_KERNEL_SDK_KEY"));

        // the user grants what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // One second of looper time runs the activity's posted start-up work before the fragment
        // manager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.app_container);
        assertTrue(String.valueOf(first), first instanceof FinderFragment);
        assertTrue(first.isAdded());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("closeAppExitDialog"));
        // the update check goes out with the channel that PAL hands on
        FlowMusicPlayerTest.await(() -> !updateChecks.isEmpty());
        // The channel under clientInfo must be "default", the same channel the registration sent.
        assertEquals("default", new JSONObject(updateChecks.get(0)).getJSONObject("clientInfo").getString("channel"));
        // a radio show plays, its focus granted through PAL
        RadioMediaBean show = new RadioMediaBean();
        show.setItemType("radio");
        show.setItemId("r1");
        // The show's content is the local server's URL for r1.wav, which the dispatcher answers
        // with WAV bytes.
        show.setItemContent(accountServer.url("/r1.wav").toString());
        RecommendManager.getInstance().playMediaList(Collections.singletonList(show), false);
        // The test waits until PlayController reports playing, and the assertion that follows
        // checks that state again.
        FlowMusicPlayerTest.await(() -> PlayController.getInstance().isPlaying());
        assertTrue(PlayController.getInstance().isPlaying());
        // The activity is taken through pause, stop and destroy before ReportThreads.drain, the
        // test's last step.
        controller.pause().stop().destroy();
        ReportThreads.drain();
    }
}
