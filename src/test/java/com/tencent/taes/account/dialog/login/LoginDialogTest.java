/*
 * Runs the account login dialog under Robolectric against an account service built in the sandbox,
 * with the service's base URL pointed either at a closed local port or at a mock web server. Each
 * test gets its dialog host from accountDialogs, which prepares storage, the context holder and a
 * stub device info binding before building the service. It gets a resumed activity from
 * resumedActivity, which plants that activity in the framework manager's current-activity field.
 * Dialog work posted to the main looper only runs when the test idles that looper, so each open or
 * dismiss is followed by an idle before the checks.
 */
package com.tencent.taes.account.dialog.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.deviceinfo.DeviceInfoService;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.deviceinfo.IDeviceInfoService;
import com.tencent.taes.framework.deviceinfo.IOnDeviceInfoChangeListener;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.remote.api.account.listener.IAccountDialogListener;
import com.tencent.taes.remote.api.account.listener.IAccountShowDialogListener;
import com.tencent.taes.remote.impl.account.AccountDialogLocal;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    @After
    public void tearDown() {
        // Clears the base URL the tests set, so a later test in the same sandbox does not inherit
        // a closed port or a shut-down mock server's address.
        CommonAccountRequest.setAccountRequestBaseURL(null);
    }

    @Test
    public void loginDialogOpensOnceAndIsDismissedOnce() throws Exception {
        // the account server is none on this machine: its requests fail at once
        CommonAccountRequest.setAccountRequestBaseURL("http://127.0.0.1:1");
        AccountDialogLocal dialogs = accountDialogs();
        List<String> events = new ArrayList<>();
        // The listener turns each show and dismiss into a string, so the order and count of
        // callbacks can be compared as one list at the end.
        dialogs.registerAccountDialogStateListener(new StateListener(events));
        Activity activity = resumedActivity();

        dialogs.openLoginDialog(activity, activity.getPackageName(), TriggerSource.iqt, UIMode.night, null);
        // The dialog is shown through the main looper, which Robolectric holds paused; idling it
        // runs the show before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogs.isShowing());
        // Exactly one dialog has been shown, so the open did not create a second one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        dialogs.disMissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialogs.isShowing());
        // One show and one dismiss; the dismiss string joins the type and the reason, which is
        // manual here since disMissDialog closed it.
        assertEquals(Arrays.asList("show login", "dismiss login manual"), events);
    }

    /** A login view of the host's own that is opened in place of the one showing takes its place. */
    @Test
    public void aLoginViewOpenedInPlaceOfTheOneShowingReplacesIt() throws Exception {
        CommonAccountRequest.setAccountRequestBaseURL("http://127.0.0.1:1");
        AccountDialogLocal dialogs = accountDialogs();
        Activity activity = resumedActivity();
        // Two dialogs of the host's own on the same activity, handed to the longer openLoginDialog
        // in place of a dialog the host would build.
        LoginDialog first = new LoginDialog(activity);
        LoginDialog second = new LoginDialog(activity);

        dialogs.openLoginDialog(activity, activity.getPackageName(), first, TriggerSource.iqt, UIMode.night, null, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isShowing());

        dialogs.openLoginDialog(activity, activity.getPackageName(), second, TriggerSource.iqt, UIMode.night, null, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the second closes the first rather than stacking it on top.
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        // Closes the second so no dialog stays open into the next test.
        dialogs.disMissDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server says a user is signed in (no login code then): the dialog offers the sign-out. */
    @Test
    public void loginDialogShowsTheSignedInUserTheServerNames() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued answer: a signed-in user with no code info, so the dialog has no login code
        // to show and shows the user instead.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"err\":0,"
                + "\"loginStatus\":{\"isLoginUser\":1,\"userId\":\"u42\"},"
                + "\"userInfo\":{\"userid\":\"u42\",\"nickname\":\"Lin\"}}}"));
        server.start();
        try {
            CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
            AccountDialogLocal dialogs = accountDialogs();
            Activity activity = resumedActivity();
            dialogs.openLoginDialog(activity, activity.getPackageName(), TriggerSource.iqt, UIMode.night, null);
            shadowOf(Looper.getMainLooper()).idle();

            // The dialog the open just showed; its user name fills in later, once the request
            // answers.
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView userName = dialog.findViewById(R.id.user_name);
            // The answer reaches the view asynchronously: the loop idles the main looper in 50 ms
            // steps and sleeps so other threads run, giving up after 5 seconds and leaving the
            // assertion below to report it.
            long end = System.currentTimeMillis() + 5000;
            while (!"Lin".contentEquals(userName.getText()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals("Lin", userName.getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.account_logout_container).getVisibility());
            // The first recorded request went to the login code endpoint, which is the one that
            // answered with the signed-in user.
            assertTrue(server.takeRequest().getPath().endsWith("/accountsvc3/getloginqrcode"));
            dialogs.disMissDialog();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.shutdown();
        }
    }

    /** A login code the server answers after the dialog closed is dropped: the dialogs' worker goes on. */
    @Test
    public void aLoginCodeAnsweredAfterTheDialogClosedLeavesTheWorkerRunning() throws Exception {
        // The presenter is destroyed before its success callback runs, as when the dialog has
        // closed before the server answered.
        AccountPresenter presenter = new AccountPresenter(new LoginDialog(resumedActivity()));
        presenter.destroy();
        // A not-signed-in answer carrying a login code, as the server sends while no user is
        // signed in.
        presenter.onFetchLoginUserSuccess(GsonUtils.fromJson("{\"loginStatus\":{\"isLoginUser\":0},"
                + "\"codeInfo\":{\"codeType\":1,\"ticket\":\"t1\",\"liveTime\":300}}", LoginUser.class));

        CountDownLatch worked = new CountDownLatch(1);
        // A task posted after the late answer runs only if the worker thread is still alive;
        // otherwise the latch is never counted down and the await fails after 5 seconds.
        LoginDialogWorker.postToWork(worked::countDown, 0);
        assertTrue("the dialogs' worker thread has died", worked.await(5, TimeUnit.SECONDS));
    }

    /** The account API opens its dialogs in the app's process, handing them the account service. */
    private static AccountDialogLocal accountDialogs() {
        Application app = RuntimeEnvironment.getApplication();
        // Prepares the app's key-value storage and the shared context ahead of building the
        // service below.
        MMKV.initialize(app);
        ContextHolder.setContext(app);
        // the car's device info service, which the account's PAL helper binds: it has nothing to tell
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceInfoService.class),
                new IDeviceInfoService.Stub() {
                    @Override
                    public void registerOnDeviceInfoChangeListener(IOnDeviceInfoChangeListener listener) {
                    }
                });
        // Creates the service under Robolectric and takes its account binder from
        // getSupportBinders, keyed by the binder stub's class name.
        IAccountService service = (IAccountService) Robolectric.buildService(AccountService.class).create().get()
                .getSupportBinders().get(IAccountService.Stub.class.getName());
        return new AccountDialogLocal(service);
    }

    /** The framework's activity tracker (registered by the app's start) holds the resumed activity. */
    private static Activity resumedActivity() throws Exception {
        // setup takes the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The private current-activity field is set by reflection since no app start ran in the
        // test; the weak reference stays valid while the caller holds the returned activity.
        Field current = TAESFrameworkManager.class.getDeclaredField("mCurrentActivity");
        current.setAccessible(true);
        current.set(TAESFrameworkManager.getInstance(), new WeakReference<>(activity));
        return activity;
    }

    /**
     * Implements both listener interfaces so one object hears show and dismiss alike; it appends
     * to the list it is given, which the test reads afterwards.
     */
    private static final class StateListener implements IAccountDialogListener, IAccountShowDialogListener {
        private final List<String> events;

        StateListener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onShow(DialogType type) {
            events.add("show " + type);
        }

        @Override
        public void onDismiss(DialogType type, String data) {
            events.add("dismiss " + type + " " + data);
        }
    }
}
