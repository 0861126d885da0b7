package com.tencent.taes.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.ByteString;
import com.tencent.taes.account.AccountCacheMgrImpl;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.cloudhelper.ServerUrlHelper;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.util.SPUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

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
        TaesServices host = new TaesServices(app);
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

        TAESFrameworkManager framework = host.startFramework();
        TaesServices.waitFor(() -> framework.isCompLoaded("Push") && framework.isCompLoaded("Account"));

        APIResult<IPushExApi> result = framework.getApi("Push", IPushExApi.class, null);
        assertTrue(result.codeDescription(), result.isSuccess());
        IPushExApi push = result.data;
        List<String> appMessages = new CopyOnWriteArrayList<>();
        List<List<String>> weatherMessages = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        push.addPushDispatchListener(appMessages::add);
        push.subscribe("weather", weatherMessages::add);
        push.addPushConnectionStateListener(states::add);
        TaesServices.waitFor(() -> states.contains(1));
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

        TaesServices.waitFor(() -> !appMessages.isEmpty() && !weatherMessages.isEmpty());
        assertEquals(content, appMessages.get(0));
        assertEquals(1, weatherMessages.size());
        assertEquals(List.of(content), weatherMessages.get(0));
    }
}
