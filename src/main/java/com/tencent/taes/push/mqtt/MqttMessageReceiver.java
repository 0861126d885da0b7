/*
 * Processes MQTT messages that arrive for this device and routes them to apps. onMessageReceived
 * sorts packets by topic type: config packets update CloudConfig, and all others go to
 * handleReceived. handleReceived drops packets addressed to another client, ids already in
 * receivedIds, and ids up to 1000 below the stored per-client sync id. Accepted packets that carry
 * a source domain are stored in the MessageRepository, pruned and delivered through
 * SubscriptionManager2. Every accepted packet is also handed to PushDispatcher before its id is
 * recorded. Each drop, cache, expiry and delivery is reported to MessageLifeCycle.
 */
package com.tencent.taes.push.mqtt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.tencent.sceneengine.SceneStore;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.PushMessagePrinter;
import com.tencent.taes.push.cloudhelper.CloudConfig;
import com.tencent.taes.push.mqtt.bean.CloudMessage2;
import com.tencent.taes.push.protomsg.ProtoMqttMessage;
import com.tencent.taes.push.server.PushDispatcher;
import com.tencent.taes.push.server.SubscriptionManager2;
import com.tencent.taes.util.GsonUtils;
import com.tencent.taes.util.GzipUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttMessageReceiver {
    private final Context context;
    /**
     * Holds the highest accepted message id for each client under the key mqtt_msg_client_id_ plus
     * the client id.
     */
    private SceneStore sceneStore;
    private PushDispatcher dispatcher;
    private MessageLifeCycle callback;
    private MessageRepository domainStore;
    /**
     * Ids already handled in this process, used to drop duplicates; handleMsgPacket trims the set
     * once it reaches 10000 entries.
     */
    private TreeSet<Long> receivedIds = new TreeSet<>();

    public MqttMessageReceiver(@NotNull Context context, @NonNull PushDispatcher dispatcher,
                               @NonNull MessageLifeCycle callback, @NonNull MessageRepository domainStore) {
        this.context = context.getApplicationContext();
        sceneStore = SceneStore.create(this.context, "wecar_mqtt_push");
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.domainStore = domainStore;
        CloudConfig cloudConfig = CloudConfig.getInstance();
        cloudConfig.loadConfig(context);
    }

    /**
     * Catches every exception from parsing and routing, so one bad packet is logged and does not
     * propagate to the caller of onMessageReceived.
     */
    private void handleReceivedSafely(String currentClientId, HashMap<String, String> topics, String topic, MqttMessage mqttMessage) {
        try {
            handleReceived(currentClientId, topics, topic, mqttMessage);
        } catch (Exception e) {
            PushLogger.errorWithThrowable("MqttMessageReceiver", "#onPushReceived", e);
        }
    }

    private void handleReceived(String currentClientId, HashMap<String, String> topics,
                                String topic, MqttMessage mqttMessage) throws InvalidProtocolBufferException, UnsupportedEncodingException {
        // A payload that is not a valid MsgPacket throws InvalidProtocolBufferException here,
        // which handleReceivedSafely catches.
        ProtoMqttMessage.MsgPacket msgPacket = parseMsgPacket(mqttMessage.getPayload());
        String targetClientId = msgPacket.getClientid().toString("UTF-8");
        long packetMsgId = msgPacket.getMsgid();
        int timeStamp = msgPacket.getTimestamp();
        int expireTime = msgPacket.getExpiretime();
        String label = msgPacket.getMsglabel() == null ? null : msgPacket.getMsglabel().toStringUtf8();

        PushLogger.error("MqttMessageReceiver", "#onPushReceived" + " messageId=" + packetMsgId + ", mqttmessageid=" + mqttMessage.getId() + ", timestamp=" + timeStamp + ", expireTime=" + expireTime, "PUSH_MESSAGE", true);

        CloudMessage2 cloudMessage = CloudMessage2.create(topic, mqttMessage, timeStamp, expireTime);

        String domain = cloudMessage.getSource();

        //目标ClientId不同，不处理
        if (currentClientId != null && !currentClientId.equals(targetClientId)) {
            if (hasDomain(domain)) {
                callback.onDifClientId(currentClientId, label);
            }
            PushLogger.error("MqttMessageReceiver", "#onPushReceived client id not equal will ignore, currentClientId=" + currentClientId + ", targetClientId=" + targetClientId, "PUSH_MESSAGE", true);
            return;
        }

        // 重复，不处理
        if (receivedIds.contains(packetMsgId)) {
            if (hasDomain(domain)) {
                callback.onHasExisted(currentClientId, label);
            }
            PushLogger.error("MqttMessageReceiver", "#onPushReceived already exits, messageId = " + packetMsgId, "PUSH_MESSAGE", true);
            return;
        }
        // 消息ID不大于已同步的最大ID且相差不超过1000，不处理
        long maxMqttMsgIdFromProto = readSyncId(currentClientId);
        if (packetMsgId <= maxMqttMsgIdFromProto && (maxMqttMsgIdFromProto - packetMsgId) <= 1000) {
            if (hasDomain(domain)) {
                callback.onOverMaxSyncId(currentClientId, label);
            }
            PushLogger.error("MqttMessageReceiver", "onPushReceived error, messageId = " + packetMsgId + ", but maxSyncId is " + maxMqttMsgIdFromProto, "PUSH_MESSAGE", true);
            return;
        }

        // Domain messages go through both domain delivery and handleMsgPacket; messages without a
        // domain only go through handleMsgPacket.
        if (hasDomain(domain)) {
            dispatchDomainMsg(currentClientId, cloudMessage, domain);
        } else {
            PushLogger.error("MqttMessageReceiver", "#onPushReceived domain is null");
        }
        handleMsgPacket(currentClientId, topics, msgPacket, packetMsgId, maxMqttMsgIdFromProto);
    }

    /**
     * Used as the second callback to clearAll in deliverAllDomains; it reports the pairs through
     * onExpiredOverCount.
     */
    private void notifyBeansAdded(List<CloudMessage2> mqttMsgBeans) {
        List<Pair<String, String>> mqttMsgBeansPairs = toDomainPairs(mqttMsgBeans);
        callback.onExpiredOverCount(mqttMsgBeansPairs);
    }

    /**
     * Used as the first callback to clearAll in dispatchDomainMsg; it reports through
     * onExpiredOverTime.
     */
    private void notifyBeansDeleted(List<CloudMessage2> mqttMsgBeans) {
        List<Pair<String, String>> mqttMsgBeansPairs = toDomainPairs(mqttMsgBeans);
        callback.onExpiredOverTime(mqttMsgBeansPairs);
    }

    /**
     * Used as the second callback to clearAll in dispatchDomainMsg; like notifyBeansAdded, it
     * reports through onExpiredOverCount.
     */
    private void notifyBeansUpdated(List<CloudMessage2> mqttMsgBeans) {
        List<Pair<String, String>> mqttMsgBeansPairs = toDomainPairs(mqttMsgBeans);
        callback.onExpiredOverCount(mqttMsgBeansPairs);
    }

    /**
     * Returns an empty list for null input and skips messages whose decoded payload is empty. The
     * order of the input is kept.
     */
    public static List<String> collectPackageNames(List<CloudMessage2> mqttMsgBeans) {
        List<String> packageNames = new ArrayList<>();
        if (mqttMsgBeans != null) {
            for (CloudMessage2 msgPacket : mqttMsgBeans) {
                String pkgName = msgPacket.decodePayload();
                if (!TextUtils.isEmpty(pkgName)) {
                    packageNames.add(pkgName);
                }
            }
        }
        return packageNames;
    }

    /**
     * Returns -1 both when the client id is empty and when nothing has been stored yet.
     */
    private long readSyncId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            PushLogger.error("MqttMessageReceiver", "readSyncId  clientId is empty");
            return -1;
        }
        return (Long) sceneStore.getLong("mqtt_msg_client_id_" + clientId, -1L);
    }

    /**
     * Hands the message to the dispatcher first and only then records the id. A packet that is at
     * or below maxMsgId only reaches this point when it is more than 1000 below, because
     * handleReceived drops the closer ones.
     */
    private void handleMsgPacket(String currentClientId, HashMap<String, String> topics,
                                 ProtoMqttMessage.MsgPacket msgPacket, long packetMsgId, long maxMsgId) {
        deliverMessage(topics, msgPacket);
        // When the set has reached 10000 ids and this id is newer than the stored maximum, only
        // ids of at least packetMsgId - 100 are kept. For example, packet 20000 keeps 19900 and
        // above.
        if (receivedIds.size() >= 10000 && maxMsgId < packetMsgId) {
            TreeSet<Long> treeSet = new TreeSet<Long>(receivedIds.tailSet(packetMsgId - 100));
            receivedIds = treeSet;
        }
        receivedIds.add(packetMsgId);
        // 保存消息ID
        if ((maxMsgId < packetMsgId || maxMsgId - packetMsgId > 1000) && isWithinSyncWindow(packetMsgId)) {
            writeSyncId(currentClientId, packetMsgId);
        }
    }

    /**
     * Empty package names and the two listed service package names resolve to this app's own
     * package.
     */
    private String resolvePackageName(String packageName) {
        if (TextUtils.isEmpty(packageName) || packageName.equals("com.tencent.wecarcloud") || packageName.equals("com.tencent.taiservice")) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    private boolean hasDomain(String domain) {
        return !TextUtils.isEmpty(domain);
    }

    /**
     * Topics ending in /facpush are kept from dispatchDefaultMsg; the mock message has already
     * been posted by then.
     */
    private boolean isFacPushTopic(String topic) {
        if (!TextUtils.isEmpty(topic) && topic.endsWith("/facpush")) {
            PushLogger.error("MqttMessageReceiver", "<<Topic Error (不能给dispatchDefaultMsg分发数据)>> receive /facpushso no need Broadcast!");
            return true;
        }
        return false;
    }

    /**
     * Reads the targetApp field as a string that holds a JSON list of package names; it returns
     * null when the message is not valid JSON.
     */
    private List<String> parseTargetApps(String message) {
        List<String> targetList = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            String s = jsonObject.optString("targetApp");
            PushLogger.debug("MqttMessageReceiver", "getTargetApps targets = " + s);
            targetList = GsonUtils.fromJson(s, new TypeToken<List<String>>() {
            }.getType());
        } catch (JSONException e) {
            PushLogger.errorWithThrowable("MqttMessageReceiver", "#onConfigReceived", e);
        }
        return targetList;
    }

    /**
     * Broadcasts first, then stores the message and prunes expired entries, then tries to deliver
     * everything cached for the domain. On failure, the message stays in the store and onCaching
     * is reported. Being synchronized keeps store inserts, prunes and deletes from interleaving
     * with deliverAllDomains and deliverDomainMessages.
     */
    synchronized private void dispatchDomainMsg(String clientId, CloudMessage2 cloudMessage, String domain) {
        sendDomainBroadcast(context, domain, clientId);
        PushLogger.debug("MqttMessageReceiver", "dispatchDomainMsg mqttMsgBean: " + cloudMessage, "PUSH_MESSAGE", true);
        domainStore.insert(cloudMessage);
        domainStore.clearAll(this::notifyBeansDeleted, this::notifyBeansUpdated);
        boolean deliverSuccess = deliverDomainMessages(domain);
        if (!deliverSuccess) {
            callback.onCaching(cloudMessage.getClientId(), cloudMessage.getLabel());
        }
    }

    /**
     * Produces one (client id, label) pair per message, in input order.
     */
    @NotNull
    private static List<Pair<String, String>> toDomainPairs(List<CloudMessage2> deliveryMessages) {
        List<Pair<String, String>> messagePairs = new ArrayList<>();
        for (CloudMessage2 message : deliveryMessages) {
            String clientId = message.getClientId();
            String label = message.getLabel();
            messagePairs.add(new Pair<>(clientId, label));
        }
        return messagePairs;
    }

    /**
     * Deliver the cached messages of each of the given domains.
     *
     * @param domain domains to deliver
     */
    @WorkerThread
    synchronized public void deliverAllDomains(Set<String> domain) {
        // Prunes before delivering, so expired entries are reported instead of being delivered;
        // the prune still runs when the domain set is null or empty.
        domainStore.clearAll(this::notifyBeansRemoved, this::notifyBeansAdded);
        if (domain == null || domain.size() == 0) {
            PushLogger.info("MqttMessageReceiver", "no domain message in database.");
            return;
        }
        for (String s : domain) {
            if (!TextUtils.isEmpty(s)) {
                deliverDomainMessages(s);
            } else {
                PushLogger.error("MqttMessageReceiver", "domain is null");
            }
        }
    }

    /**
     * First callback to clearAll in deliverAllDomains; it reports through onExpiredOverTime.
     */
    private void notifyBeansRemoved(List<CloudMessage2> removedMessages) {
        List<Pair<String, String>> removedMessagePairs = toDomainPairs(removedMessages);
        callback.onExpiredOverTime(removedMessagePairs);
    }

    @WorkerThread
    synchronized public boolean deliverDomainMessages(String domain) {
        List<CloudMessage2> queryData = domainStore.queryByDomain(domain);
        boolean success = false;
        if (queryData == null || queryData.size() == 0) {
            PushLogger.warn("MqttMessageReceiver", "domain: " + domain + " has no messages to deliver", "PUSH_MESSAGE", true);
            return false;
        }
        // The pairs are built before deleteData, so onDispatched still has the delivered messages'
        // ids and labels.
        List<Pair<String, String>> queryDataPairs = toDomainPairs(queryData);
        List<String> packageNames = collectPackageNames(queryData);
        success = SubscriptionManager2.getInstance().dispatchMessage(domain, packageNames);
        PushLogger.info("MqttMessageReceiver", "deliverDomainListener domain=" + domain + " success=" + success, "PUSH_MESSAGE", true);
        if (success) {
            domainStore.deleteData(queryData);
            callback.onDispatched(queryDataPairs);
        }
        return success;
    }

    /**
     * @param message json格式，从中读取targetApp字段
     */
    private void dispatchTaiMessage(String message) {
        List<String> targetList = parseTargetApps(message);
        PushLogger.error("MqttMessageReceiver", "1>>>>>>>>>>>>>> dispatchTaiMessage targetList " + targetList);
        dispatcher.dispatchTaiMessageToTargets(targetList, message);
    }

    /**
     * Returns the text after the first occurrence of s, or an empty string if there is none. For
     * example, com.a.sdk.b with .sdk. gives b.
     */
    private String substringAfter(String packageName, String s) {
        if (packageName.contains(s)) {
            return packageName.substring(packageName.indexOf(s) + s.length());
        }
        return "";
    }

    @NotNull
    public static ProtoMqttMessage.MsgPacket parseMsgPacket(byte[] bytes) throws InvalidProtocolBufferException {
        return ProtoMqttMessage.MsgPacket.newBuilder().mergeFrom(bytes).build();
    }

    /**
     * The explicit package keeps the broadcast inside this app; the deviceId argument is sent as
     * the client_id extra.
     */
    private void sendDomainBroadcast(@NotNull Context context, @NotNull String domain, @NotNull String deviceId) {
        Intent intent = new Intent("com.tencent.taes.push.intent.ACTION_DOMAIN_MSG_RECEIVED");
        intent.putExtra("domain", domain);
        intent.putExtra("client_id", deviceId);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Skipped for an empty client id, which matches readSyncId returning -1 in that case.
     */
    private void writeSyncId(String clientId, long syncId) {
        if (TextUtils.isEmpty(clientId)) {
            PushLogger.error("MqttMessageReceiver", "writeSyncId clientId is empty");
            return;
        }
        sceneStore.putLong("mqtt_msg_client_id_" + clientId, syncId);
    }

    /**
     * Config packets skip the client id, duplicate and sync id checks entirely. Topics whose type
     * cannot be found are logged and dropped.
     */
    public void onMessageReceived(String currentClientId, String topic, MqttMessage message) {
        HashMap<String, String> topics = MqttParamParser.parseTopic(topic);
        String detectedTopic = MqttParamParser.getType(topics);

        if (!TextUtils.isEmpty(detectedTopic)) {
            if ("config".equals(detectedTopic)) {
                handleConfig(message);
            } else {
                handleReceivedSafely(currentClientId, topics, topic, message);
            }
        } else {
            PushLogger.error("MqttMessageReceiver", "#onMessageReceived: topic is null ; topics: " + GsonUtils.toJson(topics));
        }
    }

    /**
     * 解析config主题下发的配置
     *
     * @param mqttMessage
     */
    private void handleConfig(MqttMessage mqttMessage) {
        // Decompresses when bcompress is set, then parses a Config, applies it and persists it.
        // Any exception is logged and the current config stays as it was.
        try {
            ProtoMqttMessage.MsgPacket msgPacket = ProtoMqttMessage.MsgPacket.newBuilder().mergeFrom(mqttMessage.getPayload()).build();
            byte[] msgContent = msgPacket.getMsgcontent().toByteArray();
            if (msgPacket.getBcompress()) {
                msgContent = GzipUtils.decompress(msgContent);
            }
            ProtoMqttMessage.Config config = ProtoMqttMessage.Config.newBuilder().mergeFrom(msgContent).build();
            PushMessagePrinter.printPbMessage("MqttMessageReceiver", config);
            CloudConfig.getInstance().applyConfig(config);
            CloudConfig.getInstance().saveConfig(config, context);
        } catch (Exception e) {
            PushLogger.errorWithThrowable("MqttMessageReceiver", "#onConfigReceived", e);
        }
    }

    private void deliverMessage(HashMap<String, String> topics, ProtoMqttMessage.MsgPacket msgPacket) {
        PushLogger.debug("MqttMessageReceiver", "deliverMessage begin topics =" + GsonUtils.toJson(topics));
        // A topic without a packageName entry throws NullPointerException on the next line.
        // handleReceivedSafely then logs it, and the id is never recorded.
        String packageName = topics.get("packageName");
        // Keeps only the part after .sdk.; for example, com.x.sdk.com.y becomes com.y.
        if (packageName.contains(".sdk.")) {
            packageName = substringAfter(packageName, ".sdk.");
        }
        String pushTarget = topics.get("pushTarget");
        String msg = extractMessageContent(msgPacket);
        String topic = msgPacket.getTopic().toStringUtf8();
        PushLogger.debug("MqttMessageReceiver", "#deliverMessage :\n packageName" + packageName + " msg= " + msg + " pushTarget = " + pushTarget + " topic= " + topic);

        // TAISceneMsg packets go only to dispatchTaiMessage. All other packets first get a mock
        // JSON post and then the default dispatch, unless the topic ends in /facpush.
        if ("TAISceneMsg".equals(pushTarget)) {//TAI 2.0集中分支处理
            dispatchTaiMessage(msg);
        } else {//其他推送
            try {
                PushLogger.debug("MqttMessageReceiver", "2>>>>>>>>>>> deliverMockMsg  TAI2.0");
                deliverMockMsg(packageName, pushTarget, topic, msg);
            } catch (JSONException e) {
                PushLogger.errorWithThrowable("MqttMessageReceiver", "deliverMockMsg", e);
            }
            String actPkgName = resolvePackageName(packageName);

            //没有/facpush
            if (isFacPushTopic(topic)) {
                return;
            }
            dispatchDefaultMsg(actPkgName, msg);
        }

    }

    private void dispatchDefaultMsg(String pakcageName, String msg) {
        PushLogger.debug("MqttMessageReceiver", "3>>>>>>>>>>> dispatchDefaultMsg");
        dispatcher.postDefaultMsg(pakcageName, msg);
    }

    /**
     * Posts a JSON object with the keys pkgName, pushTarget, topic and msgContent.
     */
    private void deliverMockMsg(String packageName, String pushTarget, String topic, String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pkgName", packageName);
        jsonObject.put("pushTarget", pushTarget);
        jsonObject.put("topic", topic);
        jsonObject.put("msgContent", msg);
        dispatcher.postMockPushMsg(jsonObject.toString());
    }

    /**
     * Decodes the content as UTF-8 first. If bcompress is set and the content is not empty, it
     * gunzips and decodes again. When decompression fails, the UTF-8 reading of the
     * still-compressed bytes is returned, and empty compressed content gives an empty string.
     */
    public static String extractMessageContent(ProtoMqttMessage.MsgPacket msgPacket) {
        ByteString msgContent = msgPacket.getMsgcontent();
        String msg = msgContent.toStringUtf8();
        try {
            if (msgPacket.getBcompress()) {
                if (!msg.isEmpty()) {
                    byte[] uncompressed = GzipUtils.decompress(msgContent.toByteArray());
                    msg = new String(uncompressed, "UTF-8");
                } else {
                    PushLogger.error("MqttMessageReceiver", "#decompress msgcontent is empty");
                }
            }
        } catch (Exception e) {
            PushLogger.errorWithThrowable("MqttMessageReceiver", "decompress fail ", e);
        }
        return msg;
    }

    /**
     * Both bounds are inclusive, so -1 and 65536 are both inside the window.
     */
    private boolean isWithinSyncWindow(long messageId) {
        return messageId >= -1 && messageId <= 65536;
    }
}
