package com.tencent.wecarflow;

import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import okhttp3.OkHttpClient;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host's part of a bind to one of the app's own services: as Android does, the bind gets the
 * binder of the running service (one instance a service), whether it names the service's component
 * or (action and package) an action that the manifest's intent filters resolve to it. Robolectric
 * alone answers every bind with no binder, and looks an answer up by the bind's whole intent (action,
 * package, component), so each form the app binds with is registered. Binds to services that the
 * app does not have stay unanswered (no binder), as on Android.
 */
public final class OwnServices {
    private OwnServices() {
    }

    public static void host(Application app) throws Exception {
        // a client of its own keeps the HTTP DNS refresh (which asks the code's own DNS server)
        // from starting
        if (FetchTencentHttpDNS.mOkHttpClient == null) {
            FetchTencentHttpDNS.mOkHttpClient = new OkHttpClient();
        }
        PackageManager pm = app.getPackageManager();
        String pkg = app.getPackageName();
        PackageInfo info = pm.getPackageInfo(pkg, PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        // Binds the app made before its host was up (in Application.onCreate, which Robolectric runs
        // before the test) got no binder when made: their answers come first (the app retries).
        runMainLooper();
        for (ServiceInfo service : info.services) {
            ComponentName name = new ComponentName(pkg, service.name);
            IBinder binder;
            try {
                Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
                ServiceController<? extends Service> running = Robolectric.buildService(cls, new Intent().setComponent(name));
                try {
                    running.create();
                } catch (RuntimeException e) {
                    // a crash in the service's start, or in other work the main looper ran meanwhile:
                    // the service stays up and answers its binds
                    System.out.println("Service " + service.name + " start: " + e);
                }
                binder = running.get().onBind(new Intent().setComponent(name));
            } catch (Throwable e) {
                System.out.println("Service " + service.name + " not hosted: " + e);
                continue;
            }
            runMainLooper();
            if (binder == null) {
                continue;
            }
            List<Intent> binds = new ArrayList<>();
            binds.add(new Intent().setComponent(name));
            binds.add(new Intent().setComponent(name).setPackage(pkg));
            for (IntentFilter filter : shadowOf(pm).getIntentFiltersForService(name)) {
                for (Iterator<String> actions = filter.actionsIterator(); actions != null && actions.hasNext(); ) {
                    String action = actions.next();
                    // made explicit by the caller (as the framework's loader does) ...
                    binds.add(new Intent(action).setComponent(name));
                    binds.add(new Intent(action).setComponent(name).setPackage(pkg));
                    // ... or implicit, when the manifest resolves the action to this service
                    Intent implicit = new Intent(action).setPackage(pkg);
                    ResolveInfo resolved = pm.resolveService(implicit, 0);
                    if (resolved != null && service.name.equals(resolved.serviceInfo.name)) {
                        binds.add(implicit);
                    }
                }
            }
            for (Intent bind : binds) {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, binder);
            }
        }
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
