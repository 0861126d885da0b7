/*
 * Builds an MqttMessageReceiver the way setUp wires it and feeds it protobuf packets on topics of
 * the form push/<clientId>/TAISceneMsg/<domain>. A registered app listener records what it
 * receives, and a GreenDao-backed MessageRepository keeps the stored messages. The tests cover
 * delivery plus storage, dropping repeated or foreign messages, and a shared domain after one of
 * its two subscribers leaves.
 */
package com.tencent.taes.push.mqtt;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.protobuf.ByteString;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.push.server.AppInfo;
import com.tencent.taes.push.server.Client;
import com.tencent.taes.push.server.ClientRegistry;
import com.tencent.taes.push.server.PushDispatcher;
import com.tencent.taes.push.server.SubscriptionManager2;
import com.tencent.taes.remote.api.push.IPushMessageDispatcher;
import com.tencent.wecarbase.cloud.IPushMessageListener;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MqttMessageReceiverTest {

    /**
     * The targetApp is "music", the same value the registered AppInfo carries as its third
     * argument.
     */
    private static final String CONTENT = "{\"targetApp\":[\"music\"],\"text\":\"hello\"}";

    /**
     * Every message the registered app's listener receives, in order.
     */
    private final List<String> received = new ArrayList<>();
    private MessageRepository store;
    private MqttMessageReceiver receiver;

    @Before
    public void setUp() {
        // wired as MqttManager wires it: registry, dispatcher, message store, receiver
        Context context = RuntimeEnvironment.getApplication();
        ClientRegistry registry = new ClientRegistry();
        // "app1" ties the client to the listener set on the next line.
        registry.addClient(new Client("app1", new AppInfo("Music", "com.tencent.music", "music", false)));
        registry.setMessageListener("app1", new IPushMessageListener.Stub() {
            @Override
            public void onMessageReceived(String message) {
                received.add(message);
            }
        });
        store = new MessageRepository(context);
        // The GreenDao setup runs before the store is handed to the receiver.
        store.initGreenDao();
        receiver = new MqttMessageReceiver(context, new PushDispatcher(registry, context), new MessageLifeCycleImpl(), store);
    }

    /**
     * Builds a packet for the given client id and message id; the same pair builds a repeat of an
     * earlier packet.
     */
    private static MqttMessage packet(String clientId, int msgId) {
        ProtoMqttMessage.MsgPacket packet = ProtoMqttMessage.MsgPacket.newBuilder()
                .setClientid(ByteString.copyFromUtf8(clientId))
                .setMsgid(msgId)
                .setTimestamp((int) (System.currentTimeMillis() / 1000))
                .setMsgcontent(ByteString.copyFromUtf8(CONTENT))
                .build();
        return new MqttMessage(packet.toByteArray());
    }

    @Test
    public void arrivingMessageIsStoredAndDispatchedToTheRegisteredApp() {
        // The receiver's client id, the topic and the packet all say "c1".
        receiver.onMessageReceived("c1", "push/c1/TAISceneMsg/weather", packet("c1", 7));

        assertEquals(1, received.size());
        assertEquals(CONTENT, received.get(0));
        // nobody subscribed the domain yet: the message stays stored for later delivery
        assertEquals(1, store.queryByDomain("weather").size());
    }

    @Test
    public void repeatedOrForeignMessagesAreNotDispatchedAgain() {
        receiver.onMessageReceived("c1", "push/c1/TAISceneMsg/weather", packet("c1", 7));
        // The same client and message id 7 a second time must not be dispatched again.
        receiver.onMessageReceived("c1", "push/c1/TAISceneMsg/weather", packet("c1", 7));
        // Topic and packet name client "c2", not the receiver's "c1", so the message is dropped.
        receiver.onMessageReceived("c1", "push/c2/TAISceneMsg/weather", packet("c2", 8));

        assertEquals(1, received.size());
    }

    @Test
    public void sharedDomainStillReachesTheSubscriberLeftAfterTheOtherUnsubscribes() {
        List<List<String>> delivered = new ArrayList<>();
        // Accepts messages without recording them; it is unsubscribed before any message arrives.
        IPushMessageDispatcher leaving = new IPushMessageDispatcher.Stub() {
            @Override
            public boolean onMessageReceived(String domain, List<String> msgList) {
                return true;
            }
        };
        IPushMessageDispatcher staying = new IPushMessageDispatcher.Stub() {
            @Override
            public boolean onMessageReceived(String domain, List<String> msgList) {
                delivered.add(msgList);
                return true;
            }
        };
        // A process-wide singleton: the finally block removes the remaining subscriber, so later
        // tests see "weather" with no subscriber.
        SubscriptionManager2 subscriptions = SubscriptionManager2.getInstance();
        subscriptions.subscribe(new ArrayList<>(Collections.singletonList("weather")), leaving);
        subscriptions.subscribe(new ArrayList<>(Collections.singletonList("weather")), staying);
        try {
            // Only "staying" is still subscribed to "weather" when the message arrives.
            subscriptions.unsubscribe(leaving);
            receiver.onMessageReceived("c1", "push/c1/TAISceneMsg/weather", packet("c1", 7));

            assertEquals(1, delivered.size());
            // Once a subscriber has taken the message, nothing stays stored for the domain, unlike
            // the first test.
            assertEquals(0, store.queryByDomain("weather").size());
        } finally {
            subscriptions.unsubscribe(staying);
        }
    }
}
