/*
 * Builds outgoing MQTT publish messages from CloudMessage objects. buildTopic maps the message
 * type to a topic prefix and joins it with the client id. createPublishMessage wraps the payload,
 * gzip-compressed when possible, in a protobuf MsgPacket whose serialized bytes become the MQTT
 * body. The type-to-topic table is static and shared by all instances; each instance has its own
 * random source for message ids.
 */
package com.tencent.taes.push.mqtt;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.util.GzipUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttMessageCreator {

    private static Map<Integer, String> typeTopics = new HashMap<>();
    private final Random random = new Random();

    static {
        // Types 2 and 3 both map to the loc topic.
        typeTopics.put(3, "loc");
        typeTopics.put(4, "carinfo");
        typeTopics.put(0, "heartbeat");
        typeTopics.put(1, "auth");
        typeTopics.put(2, "loc");
        typeTopics.put(253, "config");
        typeTopics.put(254, "notify");
        typeTopics.put(255, "ack");
        typeTopics.put(252, "deviceshadow");
    }

    /**
     * Unknown types fall back to notify. For example, type 0 with client id abc gives
     * heartbeat/abc, and type 7 gives notify/abc.
     */
    public String buildTopic(CloudMessage cloudMessage, String clientId) {
        String topic = typeTopics.get(cloudMessage.getType());
        if (topic == null) {
            topic = "notify";
        }
        topic = topic + "/" + clientId;
        return topic;
    }

    public MqttMessage createPublishMessage(String topic, CloudMessage cloudMessage, String clientId) {
        byte[] data = cloudMessage.getData();
        ProtoMqttMessage.MsgPacket.Builder builder = ProtoMqttMessage.MsgPacket.newBuilder();
        ByteString msgContent;
        // If compression throws, the raw bytes are sent with bcompress false, which tells the
        // receiver whether to gunzip.
        try {
            final byte[] bytes = GzipUtils.compress(data);
            builder.setBcompress(true);
            msgContent = ByteString.copyFrom(bytes);
        } catch (Exception exception) {
            PushLogger.debug("MqttMessageCreator", "#createPublishMqttMsg compress exception=" + exception.toString());
            builder.setBcompress(false);
            msgContent = ByteString.copyFrom(data);
        }
        builder.setTopic(ByteString.copyFromUtf8(topic));
        if (!TextUtils.isEmpty(cloudMessage.getMsgLabel())) {
            builder.setMsglabel(ByteString.copyFromUtf8(cloudMessage.getMsgLabel()));
        }
        builder.setClientid(ByteString.copyFromUtf8(clientId));
        // Ids fall between 0 and 214748363 inclusive, and the same value becomes the MQTT message
        // id below.
        builder.setMsgid(random.nextInt(214748364));
        // Milliseconds since boot, cast to int, which turns negative after about 24.8 days of
        // uptime.
        builder.setTimestamp((int) SystemClock.elapsedRealtime());
        builder.setExpiretime(0);
        builder.setMsgcontent(msgContent);
        MqttMessage mqttMessage = new MqttMessage(builder.build().toByteArray());
        // QoS 0 gives at-most-once delivery; the retained flag makes the broker keep this as the
        // topic's last message.
        mqttMessage.setQos(0);
        mqttMessage.setRetained(true);
        mqttMessage.setId(builder.getMsgid());
        PushLogger.info("MqttMessageCreator", "#createPublishMqttMsg topic:" + topic + " msgId=" + builder.getMsgid());
        return mqttMessage;
    }
}
