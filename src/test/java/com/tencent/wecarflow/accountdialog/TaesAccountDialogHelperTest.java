/*
 * Runs the whole application under Robolectric with native graphics on a 1280 by 720 landscape
 * screen, and checks which account dialogs MainActivity shows when AccountProxy or FlowRouter asks
 * for them. startMainScreen hosts the app's own services, waits for the account API, builds and
 * resumes the main activity and marks the terms as agreed. shownDialogs then idles the main looper
 * and lists the BaseAccountDialog2 fragments that are added. The second test also points the
 * account request base URL at a MockWebServer whose dispatcher serves the login and deletion code
 * replies and the PNG they point to, and it restores the URL, the agreement flag and the server in
 * finally.
 */
package com.tencent.wecarflow.accountdialog;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.account.AccountManager;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's account dialogs, as the started app's main screen opens them for the account manager. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TaesAccountDialogHelperTest {

    /**
     * Advances 600 ms of main-looper time before reading the fragments, so pending show and
     * dismiss transactions have been applied; only fragments still added count, so a dismissed
     * dialog drops out.
     */
    private static List<Class<?>> shownDialogs(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseAccountDialog2 && fragment.isAdded()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    /**
     * The start binds the app's own services (the account API the dialogs use among them), then the
     * main screen opens; the user has agreed to the terms (the app then loads pictures).
     */
    private static ActivityController<MainActivity> startMainScreen() throws Exception {
        // The services are hosted before the activity is built, and awaitAccountReady blocks until
        // the account API is up, so it is there when the activity first asks for a dialog.
        OwnServices.host(RuntimeEnvironment.getApplication());
        OwnServices.awaitAccountReady();
        // setup() takes the activity through create, start and resume; the one-second idle that
        // follows lets the start's posted work run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The flag is set after the start; the second test clears it again in finally so later
        // tests start without agreement.
        CommonParams.setAgreementAgreed(true);
        return controller;
    }

    /**
     * Without an account, login opens the login dialog, and asking again while it shows opens no
     * second one; account deletion then takes its place. The logout and expired-account dialogs
     * open by their routes.
     */
    @Test
    public void loginDeleteLogoutAndExpiredDialogsOpenOneAtATime() throws Exception {
        // (no car account is cached, so the account is not handed on: the start waits its full time)
        ActivityController<MainActivity> controller = startMainScreen();
        MainActivity activity = controller.get();
        try {
            AccountProxy.getInstance().login(activity);
            assertEquals(List.of(TaesLoginDialog.class), shownDialogs(activity));
            // Asking again while the login dialog shows still leaves exactly one TaesLoginDialog.
            AccountProxy.getInstance().login(activity);
            assertEquals(List.of(TaesLoginDialog.class), shownDialogs(activity));

            // Deletion takes the login dialog's place rather than stacking on it: only
            // TaesAccountDialog remains.
            AccountProxy.getInstance().deleteAccount();
            assertEquals(List.of(TaesAccountDialog.class), shownDialogs(activity));

            // Each route is preceded by a dismiss, so the list holds only the dialog that route
            // opens.
            AccountProxy.getInstance().getAccountInfo().dismissDialog();
            // Both routes are given the sourceInfo and openFrom keys in one shared map.
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("openFrom", "");
            FlowRouter.getInstance().navigate(activity, "qflow_taes_account_logout", params);
            assertEquals(List.of(TaesLogoutDialog.class), shownDialogs(activity));
            AccountProxy.getInstance().getAccountInfo().dismissDialog();
            FlowRouter.getInstance().navigate(activity, "qflow_taes_account_expired", params);
            // The expired route opens a QrCodeAccountDialog.
            assertEquals(List.of(QrCodeAccountDialog.class), shownDialogs(activity));
        } finally {
            // The activity is torn down even when an assertion fails, so its dialogs do not
            // outlive the test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * A new user of a registered car signs in: the login dialog shows the QR of the code that the
     * account server answers (asked again by a tap on retry after the server failed); the server's
     * sign-in, which a login push has the account service fetch, closes it; account deletion then
     * shows the server's code for the signed-in user.
     */
    @Test
    public void loginAndDeletionShowTheAccountServersCodes() throws Exception {
        // PNG bytes served for any path ending in .png, so a loaded QR view gets a drawable.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        MockWebServer server = new MockWebServer();
        // Paths are added on the server's thread and read on the test thread, hence the
        // copy-on-write list.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Starts true, so the first login code request gets a 500 and the dialog shows its retry
        // text.
        AtomicBoolean down = new AtomicBoolean(true);
        // Holds the body of the login code reply; it is set after start because it embeds the
        // server's own URL, and it is changed later to report a signed-in user.
        AtomicReference<String> loginUser = new AtomicReference<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                asked.add(path);
                if (path.endsWith(".png")) {
                    return new MockResponse().setBody(new okio.Buffer().write(png));
                } else if (path.endsWith("/accountsvc3/getloginqrcode")) {
                    // While down is set this path answers 500; otherwise it returns whatever
                    // loginUser holds at that moment, so the one path serves both the code and,
                    // later, the signed-in state.
                    return down.get() ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(loginUser.get());
                } else if (path.endsWith("/accountsvc3/getuserdeleteqrcode")) {
                    // The deletion reply points codeUrl at /delete.png on the same server, which
                    // the test later waits to see requested.
                    return new MockResponse().setBody("{\"data\":{\"err\":0,\"codeUrl\":\"" + server.url("/delete.png") + "\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        loginUser.set("{\"data\":{\"err\":0,\"loginStatus\":{\"isLoginUser\":0},"
                + "\"codeInfo\":{\"url\":\"" + server.url("/login.png") + "\",\"liveTime\":300}}}");
        // The server root's trailing slash is stripped before it becomes the account request base
        // URL.
        CommonAccountRequest.setAccountRequestBaseURL(server.url("").toString().replaceAll("/$", ""));
        // A cached car account with an id lets the start hand the account on, whereas the first
        // test waits its full time.
        WeCarAccount car = new WeCarAccount();
        car.setWeCarId("car7");
        new AccountCacheMgrImpl().setAccount(car);
        ActivityController<MainActivity> controller = startMainScreen();
        MainActivity activity = controller.get();
        try {
            AccountProxy.getInstance().login(activity);
            assertEquals(List.of(TaesLoginDialog.class), shownDialogs(activity));
            // The dialog's rootView field is read directly to reach its views.
            TaesLoginDialog login = (TaesLoginDialog) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(TaesLoginDialog.class::isInstance).findFirst().get();
            TextView retry = login.rootView.findViewById(R.id.scan_loading_retry_text);
            // waitFor polls until the retry view shows the refresh-failed string, that is, until
            // the 500 reply has been handled.
            TaesServices.waitFor(() -> activity.getString(R.string.m_refresh_failed_click_retry).contentEquals(retry.getText()));

            // The server comes up before the tap, so the code is asked for again and answered.
            down.set(false);
            login.rootView.findViewById(R.id.scan_loading_content).performClick();
            ImageView qr = login.rootView.findViewById(R.id.scan_code_image);
            // The QR gets a drawable once the code reply and its PNG have loaded, and by then the
            // loading area is hidden.
            TaesServices.waitFor(() -> qr.getDrawable() != null);
            assertEquals(View.GONE, login.rootView.findViewById(R.id.scan_loading_content).getVisibility());
            assertTrue(asked.contains("/login.png"));

            // From now on the login code path reports user u42 as signed in.
            loginUser.set("{\"data\":{\"err\":0,\"loginStatus\":{\"isLoginUser\":1,\"userId\":\"u42\"},"
                    + "\"userInfo\":{\"userid\":\"u42\",\"nickname\":\"Lin\"}}}");
            // signed in on the phone: the login push has the account service fetch the login user
            AccountManager.getInstance().refreshAccount();
            // The signed-in reply closes the login dialog; waitFor polls shownDialogs, which idles
            // the looper on each try.
            TaesServices.waitFor(() -> shownDialogs(activity).isEmpty());
            assertEquals("u42", AccountProxy.getInstance().getUserId());

            // The deletion dialog asks the server for its code, then loads /delete.png from the
            // reply.
            AccountProxy.getInstance().deleteAccount();
            TaesServices.waitFor(() -> asked.contains("/delete.png"));
            assertEquals(List.of(TaesAccountDialog.class), shownDialogs(activity));
        } finally {
            controller.pause().stop().destroy();
            // Reset so later tests do not send account requests to the stopped server.
            CommonAccountRequest.setAccountRequestBaseURL(null);
            CommonParams.setAgreementAgreed(false);
            server.shutdown();
        }
    }
}
