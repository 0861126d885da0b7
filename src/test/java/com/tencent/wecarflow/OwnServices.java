package com.tencent.wecarflow;

import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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
                    return new MockResponse().setBody("{\"iplist\":[\"127.0.0.1:1\"]}");
                }
            });
            pushDispatch.start();
        }
        ServerUrlHelper.setDispatchHost(pushDispatch.url("/").toString());
        // as on a device, the user has an external storage (the update's storage check asks for it)
        ShadowEnvironment.addExternalDir("sdcard0");
        // the binds of the app's start are answered on the main looper
        runMainLooper();
    }

    /** Runs the main looper's due work; a task that throws (an app crash) is printed and the rest run. */
    private static void runMainLooper() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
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
        long end = System.currentTimeMillis() + 10000;
        while (!com.tencent.configcenter.MusicConfigManager.getInstance().isInit()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return com.tencent.configcenter.MusicConfigManager.getInstance().isInit();
    }
}
