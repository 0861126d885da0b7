/*
 * Prepares the sandbox so the app's start finds what it would on a device. host gives the HTTP DNS
 * code a client of its own, points the push dispatch at a local server, adds an external storage
 * dir and runs the main looper's pending work. laterRun and signIn put a car account, and for
 * laterRun the agreement and permissions, in place before the start. awaitAccountReady then polls
 * until the music config reports init. The account must be cached before awaitAccountReady, since
 * a car with no id is never handed on and the wait returns false.
 */
package com.tencent.wecarflow;

import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

/**
 * The host's part of a bind to one of the app's own services, in the tests that start the app (the
 * app-process execution sets robolectric.bindRealServices): as Android does, the bind's service is
 * created once and the connection gets what its onBind answers for that intent (one binder per
 * service and intent), also for the binds made in Application.onCreate. Binds to services that the
 * app does not have stay unanswered (no binder), as on Android.
 */
public final class OwnServices {
    private OwnServices() {
    }

    /** The push's dispatch host on this machine: its broker list names a local port with no broker. */
    private static MockWebServer pushDispatch;

    /**
     * Can be called more than once: the client and the server are only created when absent, while
     * the dispatch host, the external dir and the looper run are repeated on each call.
     */
    public static void host(Application app) throws IOException {
        // a client of its own keeps the HTTP DNS refresh (which asks the code's own DNS server)
        // from starting
        if (FetchTencentHttpDNS.mOkHttpClient == null) {
            FetchTencentHttpDNS.mOkHttpClient = new OkHttpClient();
        }
        // the push, once an account is handed on, asks its broker list here, not at the code's fixed brokers
        if (pushDispatch == null) {
            pushDispatch = new MockWebServer();
            pushDispatch.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request, whatever its path, gets the same broker list, which names
                    // port 1 on the loopback address.
                    return new MockResponse().setBody("{\"iplist\":[\"127.0.0.1:1\"]}");
                }
            });
            pushDispatch.start();
        }
        // The base URL carries the port chosen when start() ran, so the setting always names this
        // server.
        ServerUrlHelper.setDispatchHost(pushDispatch.url("/").toString());
        // as on a device, the user has an external storage (the update's storage check asks for it)
        ShadowEnvironment.addExternalDir("sdcard0");
        // the binds of the app's start are answered on the main looper
        runMainLooper();
    }

    /** A later run of a registered car: the agreement given, the permissions granted, the own services up. */
    public static void laterRun(Application app) throws Exception {
        // Only the car id is set: enough for the account to be handed on, with no signed-in user
        // (signIn adds one).
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId("car7");
        new AccountCacheMgrImpl().setAccount(account);
        // A single-process MMKV store named by PrivacyAgreementHelper's constants; the agreed flag
        // and an agreed version are written so the first-run agreement counts as given.
        MMKV agreement = MMKV.mmkvWithID(PrivacyAgreementHelper.AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE);
        agreement.encode(PrivacyAgreementHelper.KEY_IS_AGREED, true);
        agreement.encode("agreed_version", "1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
        host(app);
        // Fails the calling test if the account is not handed on within the 10 s wait.
        assertTrue(awaitAccountReady());
    }

    /** The account the app keeps for a registered car with a signed-in user. */
    public static void signIn(String weCarId, String userId) {
        // The TxAccount becomes the account's wx account, so the cached WeCarAccount carries both
        // the car id and the user id.
        TxAccount user = new TxAccount();
        user.setUserId(userId);
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId(weCarId);
        account.setWxAccount(user);
        new AccountCacheMgrImpl().setAccount(account);
    }

    /** Runs the main looper's due work; a task that throws (an app crash) is printed and the rest run. */
    private static void runMainLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 100 passes; each idle runs what is due, and tasks it posts are picked up by the
        // next pass. A throwing task ends only its own pass, so one crash in the start does not
        // stop the tasks queued after it.
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            try {
                main.idle();
            } catch (RuntimeException e) {
                System.out.println("Main looper task failed: " + e);
            }
        }
    }

    /**
     * Lets the app's start run (main looper and clock, its worker threads in real time) until the
     * TAES framework, bound to the hosted services, has handed on the car's account (onAccountReady
     * inits the music config), as on a device before the launcher activity opens. The first init
     * attempt of Application.onCreate found no host and retries after its delay. Offline, a car that
     * was never registered has no id, and the account is not handed on: false after 10 s.
     */
    public static boolean awaitAccountReady() throws InterruptedException {
        // A wall-clock deadline, since the app's worker threads run in real time while the sandbox
        // clock moves only through idleFor.
        long end = System.currentTimeMillis() + 10000;
        while (!com.tencent.configcenter.MusicConfigManager.getInstance().isInit()
                && System.currentTimeMillis() < end) {
            // Each round moves the sandbox clock 100 ms and then sleeps 10 ms of real time, so a
            // 10 s real deadline can advance the sandbox clock by up to about 100 s (1000 rounds).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Read once more after the loop, so a success in the last round is still reported.
        return com.tencent.configcenter.MusicConfigManager.getInstance().isInit();
    }
}
