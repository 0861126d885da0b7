package com.tencent.taes.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.deviceinfo.server.DeviceInfoService;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.server.ServiceManagerService;
import com.tencent.taes.log.server.LogService;
import com.tencent.taes.policy.server.PolicyService;
import com.tencent.taes.tracereport.server.TraceReportService;
import com.tencent.taes.util.ContextHolder;
import com.tencent.wecar.dataota.server.DataOtaService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's TAES services as Android runs them for the framework: each bind the app makes (the
 * framework's by action, the service manager's by action made explicit, the device info helper's
 * by class) gets the binder of the running service. Robolectric alone answers every bind with one
 * default binder.
 */
public final class TaesServices {

    private static boolean deviceInfoServed;

    private final Application app;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** The process as the app's start leaves it: context, key-value store, device info bindable. */
    public TaesServices(Application app) {
        this.app = app;
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        // the device info helper binds once a process (and its service fetches for half a minute)
        if (!deviceInfoServed) {
            deviceInfoServed = true;
            serve(new Intent().setClass(app, com.tencent.taes.deviceinfo.DeviceInfoService.class)
                    .setPackage(app.getPackageName()), com.tencent.taes.deviceinfo.DeviceInfoService.class);
        }
    }

    /**
     * Starts the services of component_config.json and the framework on them (earlier tests of the
     * sandbox may have started the framework against a stand-in host: it starts afresh).
     */
    public TAESFrameworkManager startFramework() throws Exception {
        Field instance = TAESFrameworkManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        serve(new Intent(TAESFrameworkManager.ACTION_SERVICE_MANAGER).setPackage(app.getPackageName()),
                ServiceManagerService.class);
        serve("com.tencent.taes.account.ACCOUNT_SERVICE", AccountService.class);
        serve("com.tencent.taes.deviceinfo.DEVICE_INFO_SERVICE", DeviceInfoService.class);
        serve("com.tencent.taes.policy.POLICY_SERVICE", PolicyService.class);
        serve("com.tencent.taes.log.LOG_SERVICE", LogService.class);
        serve("com.tencent.taes.push.PUSH_SERVICE", PushRemoteService.class);
        serve("com.tencent.taes.tracereport.TRACE_REPORT_SERVICE", TraceReportService.class);
        serve("com.tencent.wecar.dataota.DATA_OTA_SERVICE", DataOtaService.class);
        for (ServiceController<? extends Service> service : services) {
            service.create();
        }
        TAESFrameworkManager framework = TAESFrameworkManager.getInstance();
        framework.init(app);
        return framework;
    }

    private void serve(String action, Class<? extends Service> cls) {
        serve(new Intent(action).setComponent(new ComponentName(app.getPackageName(), cls.getName())), cls);
    }

    private void serve(Intent bindIntent, Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, cls), controller.get().onBind(bindIntent));
        services.add(controller);
    }

    /**
     * Runs the main looper (binds are answered there) and lets the clock go on (delayed messages
     * of the app's worker loopers wait for it) until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
