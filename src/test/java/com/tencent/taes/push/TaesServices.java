/*
 * Test harness that makes Robolectric's bindService return the real binder of each TAES service,
 * as Android would. The constructor prepares the process: context, MMKV, an HTTP DNS client and
 * the device info bind. startFramework seeds the car's account and starts, once per sandbox, a
 * Moquette broker and a MockWebServer dispatch host. It then registers and creates each service,
 * resets the framework singleton, and waits until Push is connected. The broker, dispatch host and
 * port are static because the process's push service keeps its connection across tests. waitFor is
 * the polling helper that every test here uses.
 */
package com.tencent.taes.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.deviceinfo.server.DeviceInfoService;
import com.tencent.taes.deviceshadow.DeviceShadowService;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.server.ServiceManagerService;
import com.tencent.taes.log.server.LogService;
import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.policy.server.PolicyService;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.tracereport.server.TraceReportService;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;
import com.tencent.wecar.dataota.server.DataOtaService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import io.moquette.broker.Server;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's TAES services as Android runs them for the framework: each bind the app makes (the
 * framework's by action, the service manager's by action made explicit, the device info helper's
 * by class) gets the binder of the running service. Robolectric alone answers every bind with one
 * default binder.
 */
public final class TaesServices {

    /**
     * Static, so the device info helper's bind is registered only once per process, however many
     * instances are built.
     */
    private static boolean deviceInfoServed;

    /**
     * The WeCarId put into the seeded account; with the package it forms the push client id.
     */
    public static final String WECAR_ID = "car7";

    private final Application app;
    private String clientId;
    /**
     * Controllers in registration order: startFramework creates them in that order, and service()
     * searches them.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    // one push server a sandbox: the push service of the process keeps its connection
    private static Server broker;
    /**
     * Its only queued answer names the local broker.
     */
    private static MockWebServer dispatchHost;
    /**
     * Found by opening and closing a socket on port 0, so the system picks a free port.
     */
    private static int brokerPort;

    /** The process as the app's start leaves it: context, key-value store, device info bindable. */
    public TaesServices(Application app) {
        this.app = app;
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        // a client of its own keeps the HTTP DNS refresh (which asks the code's own DNS server)
        // from starting
        if (FetchTencentHttpDNS.mOkHttpClient == null) {
            FetchTencentHttpDNS.mOkHttpClient = new OkHttpClient();
        }
        // the device info helper binds once a process (and its service fetches for half a minute)
        if (!deviceInfoServed) {
            deviceInfoServed = true;
            // This bind is matched by explicit class with the package set, unlike the action-based
            // binds in startFramework.
            serve(new Intent().setClass(app, com.tencent.taes.deviceinfo.DeviceInfoService.class)
                    .setPackage(app.getPackageName()), com.tencent.taes.deviceinfo.DeviceInfoService.class);
        }
    }

    /**
     * Starts the services of component_config.json and the framework on them (earlier tests of the
     * sandbox may have started the framework against a stand-in host: it starts afresh), with the
     * car's account and push server there from the first start on (the push service of the process
     * starts once, and waits with a clock that later tests turn back).
     */
    public TAESFrameworkManager startFramework() throws Exception {
        // The account and the broker are in place before any service is created, so the push
        // service finds them when it starts.
        clientId = startPushServer(WECAR_ID);
        // Clears the framework's static instance through reflection, so getInstance builds a new
        // manager bound to the services registered below.
        Field instance = TAESFrameworkManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The service manager's intent carries only its action and package, and it is registered
        // exactly as built, so a bind with an equal intent matches.
        serve(new Intent(TAESFrameworkManager.ACTION_SERVICE_MANAGER).setPackage(app.getPackageName()),
                ServiceManagerService.class);
        // Every other service is bound by an intent that carries both its action and its
        // component.
        serve("com.tencent.taes.account.ACCOUNT_SERVICE", AccountService.class);
        serve("com.tencent.taes.deviceinfo.DEVICE_INFO_SERVICE", DeviceInfoService.class);
        serve("com.tencent.taes.policy.POLICY_SERVICE", PolicyService.class);
        serve("com.tencent.taes.log.LOG_SERVICE", LogService.class);
        serve("com.tencent.taes.push.PUSH_SERVICE", PushRemoteService.class);
        serve("com.tencent.taes.tracereport.TRACE_REPORT_SERVICE", TraceReportService.class);
        serve("com.tencent.taes.deviceshadow.DEVICE_SHADOW_SERVICE", DeviceShadowService.class);
        serve("com.tencent.wecar.dataota.DATA_OTA_SERVICE", DataOtaService.class);
        // Services are created only after every binder is registered, so binds made during
        // creation can already be answered.
        for (ServiceController<? extends Service> service : services) {
            service.create();
        }
        TAESFrameworkManager framework = TAESFrameworkManager.getInstance();
        framework.init(app);
        // the push service connects once a process: the first start waits for it
        waitFor(() -> framework.isCompLoaded("Push"));
        IPushExApi push = framework.getApi("Push", IPushExApi.class, null).data;
        // A one-element array lets the lambda write the latest state.
        int[] state = new int[1];
        PushConnectionStateListener listener = connection -> state[0] = connection;
        push.addPushConnectionStateListener(listener);
        waitFor(() -> state[0] == 1);
        // The temporary listener is removed, so repeated starts do not leave listeners behind.
        push.removePushConnectionStateListener(listener);
        return framework;
    }

    /**
     * The car's account and channel as an earlier start left them, and its push server on
     * 127.0.0.1 (one a sandbox, stopped when the tests end): the dispatch host names the local
     * broker, which keeps the car client's session with the app's push topics subscribed (as the
     * push server does). Answers the client id.
     */
    private String startPushServer(String wecarId) throws Exception {
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId(wecarId);
        account.setSessionKey("skey");
        account.setChannel("10010");
        // The account is saved on every call, even when the broker already runs, so each test
        // starts with the car's account.
        new AccountCacheMgrImpl().setAccount(account);
        SPUtils.putSP(app, "compatChannel", "10010");
        // For WECAR_ID "car7" and a package "p", the client id is "car7_p"; the topics below are
        // built from it.
        String clientId = wecarId + "_" + app.getPackageName();

        // Only the first call in a sandbox starts the broker and the dispatch host; later calls
        // reuse the static ones.
        if (broker == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                brokerPort = socket.getLocalPort();
            }
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(brokerPort));
            // WebSocket disabled and anonymous access allowed, so the Paho clients connect with no
            // credentials; persistence stays in memory.
            props.setProperty("websocket_port", "disabled");
            props.setProperty("allow_anonymous", "true");
            props.setProperty("persistence_enabled", "false");
            broker = new Server();
            broker.startServer(props);
            dispatchHost = new MockWebServer();
            // The dispatch answer lists the broker's loopback host and port as its only entry.
            dispatchHost.enqueue(new MockResponse().setBody("{\"iplist\":[\"127.0.0.1:" + brokerPort + "\"]}"));
            dispatchHost.start();
            // Points the push code's broker lookup at the mock dispatch host.
            ServerUrlHelper.setDispatchHost(dispatchHost.url("/").toString());
            MqttConnectOptions session = new MqttConnectOptions();
            // A persistent session makes the broker keep this client id's subscription after
            // disconnecting. The push service, connecting later with the same id, then receives
            // what is published to it.
            session.setCleanSession(false);
            MqttClient server = new MqttClient(brokerUri(), clientId, new MemoryPersistence());
            server.connect(session);
            // The wildcard covers every package and domain under the client id, at QoS 1.
            server.subscribe("push/" + clientId + "/#", 1);
            server.disconnect();
            server.close();
            // The shutdown hook captures exactly the broker and host started here.
            Server started = broker;
            MockWebServer host = dispatchHost;
            // No test stops them; they run until the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                started.stopServer();
                try {
                    host.shutdown();
                } catch (Exception ignored) {
                    // the process ends
                }
            }));
        }

        return clientId;
    }

    /** The car's push client id (its WeCarId and the app's package). */
    public String clientId() {
        return clientId;
    }

    public String brokerUri() {
        return "tcp://127.0.0.1:" + brokerPort;
    }

    public MockWebServer dispatchHost() {
        return dispatchHost;
    }

    /** The running service of that class. */
    public <T extends Service> T service(Class<T> cls) {
        for (ServiceController<? extends Service> controller : services) {
            if (cls.isInstance(controller.get())) {
                return cls.cast(controller.get());
            }
        }
        throw new IllegalStateException(cls + " not started");
    }

    private void serve(String action, Class<? extends Service> cls) {
        // Sets the component explicitly, so the registered intent matches a bind the app makes
        // with its component set.
        serve(new Intent(action).setComponent(new ComponentName(app.getPackageName(), cls.getName())), cls);
    }

    private void serve(Intent bindIntent, Class<? extends Service> cls) {
        // The binder comes from onBind when the service is registered, before startFramework calls
        // create on the controller.
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, bindIntent);
        // From now on, bindService with an equal intent connects to this component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, cls), controller.get().onBind(bindIntent));
        services.add(controller);
    }

    /**
     * Runs the main looper (binds are answered there) and lets the clock go on (delayed messages
     * of the app's worker loopers wait for it) until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, so it does not move with the looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the paused main looper by 50 ms and runs the messages that
            // become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to make progress between checks.
            Thread.sleep(20);
        }
    }
}
