/*
 * Holds one push message received over MQTT: the raw protobuf payload, fields read from that
 * payload (message id, client id, label), fields read from the topic string (type, route key,
 * source), and a receive time and expiry in seconds. create runs parseMessage on a fresh instance,
 * while the full constructor and the setters let code fill the fields directly. decodePayload
 * parses the stored payload again through MqttMessageReceiver each time the text content is
 * needed.
 */
package com.tencent.taes.push.mqtt.bean;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.MqttMessageReceiver;
import com.tencent.taes.push.mqtt.MqttParamParser;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class CloudMessage2 {

    private String uniqueId;  //唯一ID
    private int messageId; //消息ID
    private String clientId;
    /**
     * Kept in the same seconds unit as timestamp, since create derives its default by adding an
     * offset to timestamp.
     */
    private int expireTime;//过期时间
    /**
     * Seconds since the epoch: toString multiplies it by 1000 to build a Date.
     */
    private int timestamp;//时间戳
    private String label;

    private byte[] payload;
    private String topic;
    private String routeKey;//APP推送目标
    private String extra;//类型
    private String source;




    /**
     * Stores every argument as given, with no parsing of payload or topic; the argument order
     * differs from the field order (payload before topic, routeKey after source).
     */
    public CloudMessage2(String uniqueId, int messageId, String clientId, byte[] payload, String topic, String extra, String source, String routeKey, int expireTime, int timestamp, String label) {
        this.uniqueId = uniqueId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.payload = payload;
        this.topic = topic;
        this.extra = extra;
        this.source = source;
        this.routeKey = routeKey;
        this.expireTime = expireTime;
        this.timestamp = timestamp;
        this.label = label;
    }
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public int getMessageId() {
        return messageId;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getTopic() {
        return topic;
    }


    public String getExtra() {
        return extra;
    }

    /**
     * 载荷proto解码
     */
    public String decodePayload() {
        try {
            // The payload is parsed again on every call; a payload that is not a valid MsgPacket
            // prints a stack trace and yields an empty string, the same result as empty content.
            ProtoMqttMessage.MsgPacket packet = MqttMessageReceiver.parseMsgPacket(payload);
            return MqttMessageReceiver.extractMessageContent(packet);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String toString() {
        // A new formatter is built per call and uses the device's default time zone; timestamp *
        // 1000L widens to long first, so a large seconds value does not overflow int before the
        // Date is built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "MqttMsgBean{" +
                "id='" + uniqueId + '\'' +
                ", messageId=" + messageId +
                ", topic='" + topic + '\'' +
                ", expiretime=" + expireTime +
                ", timestamp=" + timestamp +
                "  " + sdf.format(new Date(timestamp * 1000L)) +
                ", 当前=" + sdf.format(new Date()) +
                '}';
    }



    public String getClientId() {
        return clientId;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }




    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * A zero expireTime is taken to mean no expiry was given, and the default is a hundred years
     * after timestamp (capped at the largest int, so it cannot wrap into the past). Any other
     * value, negative included, is kept as passed.
     */
    public static CloudMessage2 create(String topic, MqttMessage message, int timestamp, int expireTime) {
        if (expireTime == 0) {
            // The offset alone, 3,153,600,000, exceeds Integer.MAX_VALUE (2,147,483,647), so for
            // timestamp 1,600,000,000 the sum 4,753,600,000 is capped to 2,147,483,647; the long
            // literal keeps the addition itself from wrapping.
            expireTime = (int) Math.min(Integer.MAX_VALUE, timestamp + 3153600000L);
        }
        // parseMessage returns this, so the new instance is returned whether or not parsing
        // succeeded.
        return new CloudMessage2().parseMessage(topic, message, timestamp, expireTime);
    }

    public CloudMessage2() {
    }

    /**
     * Topic and payload are set before the try, so they survive a parse failure; every field
     * assigned inside the try, timestamp and expireTime included, keeps its default (null or 0) if
     * decoding throws.
     */
    private CloudMessage2 parseMessage(String topic, MqttMessage message, int timestamp, int expireTime) {
        this.topic = topic;
        payload = message.getPayload();
        HashMap<String, String> topicMap = MqttParamParser.parseTopic(this.topic);
        try {
            ProtoMqttMessage.MsgPacket msgPacket = ProtoMqttMessage.MsgPacket.newBuilder().mergeFrom(payload).build();
            messageId = msgPacket.getMsgid();
            clientId = msgPacket.getClientid().toStringUtf8();
            // For client id "abc" and message id 42 this yields "abc_42".
            uniqueId = clientId + "_" + messageId;
            label = msgPacket.getMsglabel() == null ? null : msgPacket.getMsglabel().toStringUtf8();
            extra = MqttParamParser.getType(topicMap);
            // The route key prefers the package name taken from the topic and falls back to the
            // push target only when that is null or empty.
            String action = MqttParamParser.getPackageName(topicMap);
            if (TextUtils.isEmpty(action)) {
                action = MqttParamParser.getPushTarget(topicMap);
            }
            routeKey = action;
            source = MqttParamParser.getDomain(topicMap);
            this.timestamp = timestamp;
            this.expireTime = expireTime;
        } catch (Exception e) {
            PushLogger.errorWithThrowable("MqttMsgBean", "creatData", e);
        }
        return this;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
