/*
 * Tests device shadow reporting at two depths. The first test wires a DeviceShadowMessageSender to
 * a PushHelperImpl backed by the in-test PushApi, marks the push link up and reports two domains.
 * It then decodes the Base64 protobuf strings passed to addMessage until a STATE message appears.
 * The second test starts the whole framework through TaesServices, with a ContentServer answering
 * the domain config, and subscribes an MQTT client to the car's device shadow topic. It then
 * reports a play state through DeviceShadowHelper and unpacks the MQTT packets until the media
 * domain shows up. Both tests move time forward by idling the main looper.
 */
package com.tencent.taes.deviceshadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mmkv.MMKV;
import com.tencent.taes.deviceshadow.config.AppContextHolder;
import com.tencent.taes.deviceshadow.config.DeviceShadowMessageBuilder;
import com.tencent.taes.deviceshadow.config.DeviceShadowMessageSender;
import com.tencent.taes.deviceshadow.config.GsonHolder;
import com.tencent.taes.deviceshadow.sdk.DeviceShadowConfigBean;
import com.tencent.taes.deviceshadow.sdk.proto.DeviceShadow;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushConnectionStateListener;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.taes.remote.api.push.PushMessageObserver;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.WeCarAppInfoUtils;

import com.tencent.taes.local.DeviceInfoHelper;
import com.tencent.taes.push.TaesServices;
import com.tencent.taes.push.mqtt.MqttMessageReceiver;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.util.GzipUtils;
import com.tencent.wecarflow.AppProcess;
import com.tencent.wecarflow.ContentServer;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.report.DeviceShadowHelper;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
public class DeviceShadowReportTest {
    /**
     * The high, low and normal windows are 50, so a report can go out within a few 100 ms looper
     * steps; only the "media" domain is configured, and the second test renames it by string
     * replace.
     */
    private static final String CONFIG = "{\"baseConfig\":{\"highStateTimeWindow\":50,\"lowStateTimeWindow\":50,"
            + "\"normalStateTimeWindow\":50,\"heartBeatTimeWindow\":600000,\"pollingTime\":3600,\"reportType\":0},"
            + "\"domainConfig\":[{\"domain\":\"media\",\"domainType\":1,\"level\":2}]}";

    /** The push component as the framework hands it: it is connected and takes the messages. */
    private static final class PushApi implements IPushExApi {
        /**
         * A blocking queue because the sender may call addMessage from another thread while the
         * test polls.
         */
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        /**
         * Kept so the test can report the connection state itself.
         */
        PushConnectionStateListener listener;

        @Override
        public void addMessage(String msg, int msgType, String msgLabel) {
            messages.add(msg);
        }

        @Override
        public void addPushConnectionStateListener(PushConnectionStateListener l) {
            listener = l;
        }

        @Override
        public void removePushConnectionStateListener(PushConnectionStateListener l) {
        }

        @Override
        public void addPushDispatchListener(PushDispatchListener l) {
        }

        @Override
        public void removePushDispatchListener(PushDispatchListener l) {
        }

        /**
         * Subscribing and the other unused calls do nothing; the sender only needs addMessage and
         * the connection listener.
         */
        @Override
        public int subscribe(String domain, PushMessageObserver observer) {
            return 0;
        }

        @Override
        public void unsubscribe(PushMessageObserver observer) {
        }

        @Override
        public String getDebugInfo() {
            return "";
        }
    }

    /**
     * A reported state of a configured domain goes out over the push channel, after the domain's
     * time window, as a state message of this car; an unconfigured domain is not sent.
     */
    @Test
    public void reportedStateGoesOutOverThePushChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ContextHolder.setContext(app);
        MMKV.initialize(app);
        // the app and version the reports speak for, as the framework's start sets them
        WeCarAppInfoUtils.setVirtualInfo(app.getPackageName(), "1.0", false);
        // initAppInfo picks up the app info set just above; wecarId and channel are then assigned
        // directly.
        DeviceShadowMessageBuilder builder = new DeviceShadowMessageBuilder();
        builder.initAppInfo();
        builder.wecarId = "wecar-1";
        builder.channel = "ch-1";
        PushApi push = new PushApi();
        PushHelperImpl helper = new PushHelperImpl();
        helper.setPushApi(push);
        DeviceShadowMessageSender sender = new DeviceShadowMessageSender();
        sender.init(builder, GsonHolder.gson.fromJson(CONFIG, DeviceShadowConfigBean.class));
        sender.setPushHelper(helper);
        // The listener was registered during the wiring above; state 1 marks the push link as
        // connected, so queued reports can be sent.
        push.listener.onPushConnectionStateChanged(1);

        // "unknown" is not in the config, so this report must not appear in the sent state.
        sender.reportDomain("unknown", Collections.singletonMap("x", "1"));
        sender.reportDomain("media", Collections.singletonMap("state", "playing"));

        DeviceShadow.DeviceShadowMessage state = null;
        for (int i = 0; i < 50 && state == null; i++) {
            // the domain's time window passes on the device's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String msg = push.messages.poll(100, TimeUnit.MILLISECONDS);
            // Each message is a NO_WRAP Base64 string of a serialized DeviceShadowMessage;
            // messages of other data types are skipped.
            DeviceShadow.DeviceShadowMessage message = msg == null ? null
                    : DeviceShadow.DeviceShadowMessage.parseFrom(Base64.decode(msg, Base64.NO_WRAP));
            if (message != null && message.getMetadata().getDataType() == DeviceShadow.DataType.STATE) {
                state = message;
            }
        }
        assertNotNull("no state message sent", state);
        // A single attribute shows that the unknown domain was left out.
        assertEquals(1, state.getAttributesList().size());
        assertEquals("media", state.getAttributesList().get(0).getDomain());
        assertEquals("wecar-1", state.getMetadata().getWecarId());
    }

    /**
     * The app's play state, reported through its device shadow client once the framework runs the
     * DeviceShadow component, reaches the device shadow's server: the domain config comes from the
     * gateway, the state goes out on the car's device shadow topic of the push server.
     */
    @Test
    public void appsPlayStateReachesTheDeviceShadowServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the channel the device's service packages declare
        DeviceInfoHelper.setTempChannelId("10010");
        // Starting the framework comes after the gateway route is registered, so the first config
        // fetch finds it.
        TaesServices host = new TaesServices(app);
        try (ContentServer gateway = new ContentServer()) {
            // The config is wrapped in a data field, and its domain is renamed to currentMedia to
            // match the domain reported below.
            gateway.serve("/deviceshadow/getDomainReportConfig", new MockResponse().setBody("{\"data\":" + CONFIG.replace("media", "currentMedia") + "}"));
            host.startFramework();
            List<byte[]> states = new CopyOnWriteArrayList<>();
            MqttClient server = new MqttClient(host.brokerUri(), "shadow-server", new MemoryPersistence());
            server.connect();
            // QoS 1 on the topic "deviceshadow/" plus the client id; payloads are collected from
            // the MQTT callback thread, hence the copy-on-write list.
            server.subscribe("deviceshadow/" + host.clientId(), 1, (topic, message) -> states.add(message.getPayload()));
            BaseSongItemBean song = new BaseSongItemBean();
            song.setItemId("s42");
            song.setItemTitle("Blue Song");
            DeviceShadowHelper.reportPlayState("currentMedia", song, "play");

            String state = "";
            // the component starts its reporter 16 s after its service
            for (long end = System.currentTimeMillis() + 40000; !state.contains("currentMedia"); ) {
                // The deadline is 40 s of real time, while each round moves the device clock only
                // 100 ms.
                assertTrue("no state reached the server", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                byte[] payload = states.isEmpty() ? null : states.remove(0);
                if (payload != null) {
                    // Each payload is a MsgPacket whose content is gzip-compressed when its
                    // bcompress flag is set.
                    ProtoMqttMessage.MsgPacket packet = MqttMessageReceiver.parseMsgPacket(payload);
                    byte[] content = packet.getMsgcontent().toByteArray();
                    state = new String(packet.getBcompress() ? GzipUtils.decompress(content) : content, StandardCharsets.UTF_8);
                }
            }
            server.disconnect();
            server.close();
            // The state text must carry the song's id, title and play action and the framework's
            // car id.
            assertTrue(state, state.contains("s42") && state.contains("Blue Song") && state.contains("play")
                    && state.contains(TaesServices.WECAR_ID));
        }
    }
}
