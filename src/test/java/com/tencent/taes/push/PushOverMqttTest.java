package com.tencent.taes.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.protobuf.ByteString;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.account.server.AccountService;
import com.tencent.taes.deviceinfo.server.DeviceInfoService;
import com.tencent.taes.log.server.LogService;
import com.tencent.taes.policy.server.PolicyService;
import com.tencent.taes.tracereport.server.TraceReportService;
import com.tencent.wecar.dataota.server.DataOtaService;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.server.ServiceManagerService;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.SPUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.moquette.broker.Server;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The push component as the app reaches it: the framework loads "Push" from component_config.json
 * through the service manager and PushRemoteService; the push service asks the dispatch host for
 * its brokers, connects, and a message published on the app's topic is stored and handed to the
 * app's listener and to the observer of its domain.
 */
@RunWith(RobolectricTestRunner.class)
public class PushOverMqttTest {

    private static final String WECAR_ID = "car7";

    private Server broker;
    private MockWebServer dispatchHost;
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        ServerUrlHelper.setDispatchHost(null);
        if (broker != null) {
            broker.stopServer();
        }
        if (dispatchHost != null) {
            dispatchHost.shutdown();
        }
    }

    @Test
    public void publishedMessageReachesTheAppThroughThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out; com.tencent.taes.log.CloudTaesLog.setLogLevel(0);
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        // the device info the app's helpers bind to from their first use
        serve(app, new Intent().setClass(app, com.tencent.taes.deviceinfo.DeviceInfoService.class)
                .setPackage(app.getPackageName()), com.tencent.taes.deviceinfo.DeviceInfoService.class);
        String clientId = WECAR_ID + "_" + app.getPackageName();
        // the car registered earlier: its account is in the account store
        WeCarAccount account = new WeCarAccount();
        account.setWeCarId(WECAR_ID);
        account.setSessionKey("skey");
        new AccountCacheMgrImpl().setAccount(account);
        // and the device's channel, as the device info of an earlier start left it
        SPUtils.putSP(app, "compatChannel", "10010");

        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        broker = new Server();
        broker.startServer(props);
        dispatchHost = new MockWebServer();
        dispatchHost.enqueue(new MockResponse().setBody("{\"iplist\":[\"127.0.0.1:" + port + "\"]}"));
        dispatchHost.start();
        ServerUrlHelper.setDispatchHost(dispatchHost.url("/").toString());

        // the push server keeps a session for the car's client with its topics subscribed
        MqttConnectOptions session = new MqttConnectOptions();
        session.setCleanSession(false);
        MqttClient server = new MqttClient("tcp://127.0.0.1:" + port, clientId, new MemoryPersistence());
        server.connect(session);
        server.subscribe("push/" + clientId + "/#", 1);
        server.disconnect();
        server.close();

        resetFramework();
        serve(app, new Intent(TAESFrameworkManager.ACTION_SERVICE_MANAGER).setPackage(app.getPackageName()),
                ServiceManagerService.class);
        serve(app, "com.tencent.taes.account.ACCOUNT_SERVICE", AccountService.class);
        serve(app, "com.tencent.taes.deviceinfo.DEVICE_INFO_SERVICE", DeviceInfoService.class);
        serve(app, "com.tencent.taes.policy.POLICY_SERVICE", PolicyService.class);
        serve(app, "com.tencent.taes.log.LOG_SERVICE", LogService.class);
        serve(app, "com.tencent.taes.push.PUSH_SERVICE", PushRemoteService.class);
        serve(app, "com.tencent.taes.tracereport.TRACE_REPORT_SERVICE", TraceReportService.class);
        serve(app, "com.tencent.wecar.dataota.DATA_OTA_SERVICE", DataOtaService.class);
        for (ServiceController<? extends Service> service : services) {
            service.create();
        }
        TAESFrameworkManager framework = TAESFrameworkManager.getInstance();
        framework.init(app);
        waitFor(() -> framework.isCompLoaded("Push") && framework.isCompLoaded("Account"));

        APIResult<IPushExApi> result = framework.getApi("Push", IPushExApi.class, null);
        assertTrue(result.codeDescription(), result.isSuccess());
        IPushExApi push = result.data;
        List<String> appMessages = new CopyOnWriteArrayList<>();
        List<List<String>> weatherMessages = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        push.addPushDispatchListener(appMessages::add);
        push.subscribe("weather", weatherMessages::add);
        push.addPushConnectionStateListener(states::add);
        waitFor(() -> states.contains(1));
        assertEquals("POST", dispatchHost.takeRequest().getMethod());

        String content = "{\"city\":\"Shenzhen\",\"temp\":21}";
        ProtoMqttMessage.MsgPacket packet = ProtoMqttMessage.MsgPacket.newBuilder()
                .setClientid(ByteString.copyFromUtf8(clientId))
                .setMsgid(41)
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgcontent(ByteString.copyFromUtf8(content))
                .build();
        MqttClient publisher = new MqttClient("tcp://127.0.0.1:" + port, "publisher", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(packet.toByteArray());
        message.setQos(1);
        publisher.publish("push/" + clientId + "/" + app.getPackageName() + "/weather", message);
        publisher.disconnect();
        publisher.close();

        waitFor(() -> !appMessages.isEmpty() && !weatherMessages.isEmpty());
        assertEquals(content, appMessages.get(0));
        assertEquals(1, weatherMessages.size());
        assertEquals(List.of(content), weatherMessages.get(0));
    }

    /** Earlier tests of this sandbox may have started the framework against a stand-in host. */
    private static void resetFramework() throws Exception {
        Field instance = TAESFrameworkManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A sub service as the service manager binds it: by its action, made explicit. */
    private void serve(Application app, String action, Class<? extends Service> cls) {
        serve(app, new Intent(action).setComponent(new ComponentName(app.getPackageName(), cls.getName())), cls);
    }

    /**
     * As Android does: a bind with this intent gets the binder of the service (Robolectric alone
     * answers every bind with the one default binder). The service starts with {@link #services}.
     */
    private void serve(Application app, Intent bindIntent, Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, bindIntent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(app, cls), controller.get().onBind(bindIntent));
        services.add(controller);
    }

    /**
     * Runs the main looper (binds are answered there) and lets the clock go on (delayed messages
     * of the app's worker loopers wait for it) until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
