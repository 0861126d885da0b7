/*
 * Drives the whole push path inside one process. TaesServices binds the configured services and
 * starts the framework, and the test registers an app listener, a "weather" domain subscriber and
 * a connection-state listener through IPushExApi. Once connected, a separate Paho client publishes
 * a protobuf MsgPacket to a topic built from the client id, the package and the domain. The test
 * then polls until both the app-wide listener and the domain subscriber have received the content.
 */
package com.tencent.taes.push;

import com.tencent.wecarflow.AppProcess;
import org.junit.experimental.categories.Category;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.protobuf.ByteString;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.remote.api.push.IPushExApi;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push component as the app reaches it: the framework loads "Push" from component_config.json
 * through the service manager and PushRemoteService; the push service asks the dispatch host for
 * its brokers, connects, and a message published on the app's topic is stored and handed to the
 * app's listener and to the observer of its domain.
 */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class PushOverMqttTest {

    @Test
    public void publishedMessageReachesTheAppThroughThePushService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaesServices host = new TaesServices(app);
        TAESFrameworkManager framework = host.startFramework();
        String clientId = host.clientId();
        // The test waits for Account as well as Push before asking for the API.
        TaesServices.waitFor(() -> framework.isCompLoaded("Push") && framework.isCompLoaded("Account"));

        APIResult<IPushExApi> result = framework.getApi("Push", IPushExApi.class, null);
        // On failure the assertion message is the result's code description.
        assertTrue(result.codeDescription(), result.isSuccess());
        IPushExApi push = result.data;
        // The callbacks fill these lists while the polling loop reads them, possibly on other
        // threads, so copy-on-write lists are used.
        List<String> appMessages = new CopyOnWriteArrayList<>();
        List<List<String>> weatherMessages = new CopyOnWriteArrayList<>();
        List<Integer> states = new CopyOnWriteArrayList<>();
        push.addPushDispatchListener(appMessages::add);
        push.subscribe("weather", weatherMessages::add);
        push.addPushConnectionStateListener(states::add);
        // 1 is the same connection state that startFramework waits for.
        TaesServices.waitFor(() -> states.contains(1));
        // The dispatch host records the push service's request for its brokers; takeRequest
        // returns that recorded POST.
        assertEquals("POST", host.dispatchHost().takeRequest().getMethod());

        String content = "{\"city\":\"Shenzhen\",\"temp\":21}";
        // The packet's client id must match the car's client id. The timestamp is in seconds,
        // truncated to an int.
        ProtoMqttMessage.MsgPacket packet = ProtoMqttMessage.MsgPacket.newBuilder()
                .setClientid(ByteString.copyFromUtf8(clientId))
                .setMsgid(41)
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgcontent(ByteString.copyFromUtf8(content))
                .build();
        // Its own client id "publisher" keeps it from taking over the car client's session on the
        // broker.
        MqttClient publisher = new MqttClient(host.brokerUri(), "publisher", new MemoryPersistence());
        publisher.connect();
        MqttMessage message = new MqttMessage(packet.toByteArray());
        // QoS 1 matches the QoS of the car client's subscription, which the broker keeps between
        // connections.
        message.setQos(1);
        // The topic layout is push/<clientId>/<package>/<domain>. The last segment, "weather", is
        // what routes the message to the domain subscriber.
        publisher.publish("push/" + clientId + "/" + app.getPackageName() + "/weather", message);
        publisher.disconnect();
        publisher.close();

        TaesServices.waitFor(() -> !appMessages.isEmpty() && !weatherMessages.isEmpty());
        assertEquals(content, appMessages.get(0));
        assertEquals(1, weatherMessages.size());
        // The domain observer gets one list per delivery, here holding only the published content.
        assertEquals(List.of(content), weatherMessages.get(0));
    }
}
