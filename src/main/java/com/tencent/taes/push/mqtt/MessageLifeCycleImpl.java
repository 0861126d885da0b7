/*
 * Turns lifecycle callbacks into status reports sent through MqttManager. Single-message callbacks
 * go through addMsg, createStatusInfo and addMsgInfo, which stamps the status code and text and
 * sends one CloudMessage. Batch callbacks go through handleBatch or straight to addMsgsInStatus,
 * which builds every report with one shared timestamp and passes the list to sendMessages for a
 * single bulk send. Every report goes out as message type 256 carrying the message label, with its
 * timestamp in whole seconds. Reports with an empty label are never sent.
 */
package com.tencent.taes.push.mqtt;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.push.mqtt.bean.MsgStatusInfo;
import com.tencent.taes.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageLifeCycleImpl implements MessageLifeCycle {

    @Override
    public void onOverMaxSyncId(String clientId, String msgLabel) {
        PushLogger.debug("MessageLifeCycleImpl",
                "onReceiveMsgInOverMaxSyncId clientID: " + clientId + " msgLabel " + msgLabel);
        // An empty label returns here before any report object is built. The same guard opens each
        // single-message callback.
        if (TextUtils.isEmpty(msgLabel)) {
            return;
        }

        addMsg(clientId, msgLabel, MsgStatusInfo.MsgStatus.MSG_CLIENT_DISCARD_OVER_LIMIT);
    }

    @Override
    public void onHasExisted(String clientId, String msgLabel) {
        PushLogger.debug("MessageLifeCycleImpl",
                "onReceiveMsgInHasExisted clientID: " + clientId + " msgLabel " + msgLabel);
        if (TextUtils.isEmpty(msgLabel)) {
            return;
        }

        addMsg(clientId, msgLabel, MsgStatusInfo.MsgStatus.MSG_CLIENT_DISCARD_EXISTS);
    }

    @Override
    public void onDifClientId(String clientId, String msgLabel) {
        PushLogger.debug("MessageLifeCycleImpl",
                "onReceiveMsgInDifClientID clientID: " + clientId + " msgLabel " + msgLabel);
        if (TextUtils.isEmpty(msgLabel)) {
            return;
        }

        addMsg(clientId, msgLabel, MsgStatusInfo.MsgStatus.MSG_CLIENT_DISCARD_NOT_EQUALS);
    }

    @Override
    public void onCaching(String clientId, String msgLabel) {
        PushLogger.debug("MessageLifeCycleImpl",
                "onReceiveMsgCaching clientID: " + clientId + " msgLabel " + msgLabel);
        if (TextUtils.isEmpty(msgLabel)) {
            return;
        }

        addMsg(clientId, msgLabel, MsgStatusInfo.MsgStatus.MSG_CLIENT_CACHING);
    }

    /**
     * Builds one report per pair, all sharing the timestamp taken before the loop. The first pair
     * with an empty label ends the loop with break, so the pairs after it are dropped as well. For
     * example, with (a,L1), (b,""), (c,L3) only L1 is reported. Whatever was collected is then
     * sent as one batch.
     */
    private void addMsgsInStatus(@NonNull List<Pair<String, String>> DispatcheDataList,
            MsgStatusInfo.MsgStatus msgStatus) {
        List<MsgStatusInfo> statusInfos = new ArrayList<>();
        // Milliseconds are divided down to whole seconds and cast to int, so 5,999 ms becomes 5.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        for (Pair<String, String> data : DispatcheDataList) {
            String clientId = data.first;
            String msgLabel = data.second;
            if (TextUtils.isEmpty(msgLabel)) {
                break;
            }

            MsgStatusInfo msgStatusInfo = createStatusInfo(clientId, timestamp, msgLabel);
            msgStatusInfo.setMsgstatus(msgStatus.getMsgstatus());
            msgStatusInfo.setStatusinfo(msgStatus.getStatusInfo());
            PushLogger.debug("MessageLifeCycleImpl",
                    "addMsgInDifStatus 需要上报的数据 " + GsonUtils.toJson(msgStatusInfo));
            statusInfos.add(msgStatusInfo);
        }

        sendMessages(statusInfos);
    }

    /**
     * Wraps each report in a type-256 CloudMessage that carries the parsed body and the label,
     * then hands the whole list to MqttManager in one call. An empty list is only logged, so no
     * empty batch is sent.
     */
    private void sendMessages(@NonNull List<MsgStatusInfo> statusInfos) {
        if (statusInfos.size() == 0) {
            PushLogger.debug("MessageLifeCycleImpl", "addMsgs size==0");
            return;
        }

        List<CloudMessage> messageList = new ArrayList<>();
        for (MsgStatusInfo info : statusInfos) {
            CloudMessage message = CloudMessage
                    .createMessage(256, info.parse(), info.getMsgLabel());
            messageList.add(message);
        }
        MqttManager.getInstance().sendCloudMessages(messageList);
    }

    @Override
    public void onDispatched(@NonNull List<Pair<String, String>> DispatcheDatas) {
        PushLogger.debug("MessageLifeCycleImpl", "onReceiveMsgDispatched "
                + GsonUtils.toJson(DispatcheDatas));
        // Unlike handleBatch, an empty list here is logged as an error before returning.
        if (DispatcheDatas.size() == 0) {
            PushLogger.error("MessageLifeCycleImpl", "#onReceiveMsgDispatched DispatcheDatas.size()==0");
            return;
        }

        addMsgsInStatus(DispatcheDatas, MsgStatusInfo.MsgStatus.MSG_CLIENT_DISPATCHED);
    }

    @Override
    public void onExpiredOverCount(@NonNull List<Pair<String, String>> cleaningDatas) {
        PushLogger.debug("MessageLifeCycleImpl", "onReceiveMsgExpiredOverCount "
                + GsonUtils.toJson(cleaningDatas));
        handleBatch(cleaningDatas, MsgStatusInfo.MsgStatus.MSG_CLIENT_EXPIRED_OVER_COUNT);
    }

    /**
     * Shared path for both expiry callbacks. An empty list returns silently. Otherwise every pair
     * is reported under the given status.
     */
    public void handleBatch(@NonNull List<Pair<String, String>> cleaningDatas, MsgStatusInfo.MsgStatus statusInfo) {
        if (cleaningDatas.size() == 0) {
            return;
        }

        addMsgsInStatus(cleaningDatas, statusInfo);
    }

    /**
     * Single-message path: takes a seconds timestamp, builds the report, and lets addMsgInfo set
     * the status and send it.
     */
    private void addMsg(String clientId, String msgLabel, MsgStatusInfo.MsgStatus statusInfo) {
        if (TextUtils.isEmpty(msgLabel)) {
            return;
        }
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        MsgStatusInfo msgStatusInfo = createStatusInfo(clientId, timestamp, msgLabel);
        addMsgInfo(statusInfo, msgStatusInfo);
    }

    /**
     * Copies the status code and text onto the report, logs it as JSON, and builds the type-256
     * message. It sends the message only when the report's label is non-empty.
     */
    private void addMsgInfo(MsgStatusInfo.MsgStatus statusInfo, MsgStatusInfo msgStatusInfo) {
        msgStatusInfo.setMsgstatus(statusInfo.getMsgstatus());
        msgStatusInfo.setStatusinfo(statusInfo.getStatusInfo());
        PushLogger.debug("MessageLifeCycleImpl", "#addMsg parse>> \n" + GsonUtils.toJson(msgStatusInfo));
        CloudMessage message = CloudMessage.createMessage(256, msgStatusInfo.parse(),
                msgStatusInfo.getMsgLabel());
        if (TextUtils.isEmpty(msgStatusInfo.getMsgLabel())) {
            return;
        }
        MqttManager.getInstance().sendCloudMessage(message);
    }

    @Override
    public void onExpiredOverTime(@NonNull List<Pair<String, String>> cleaningDatas) {
        PushLogger.debug("MessageLifeCycleImpl", "onReceiveMsgExpiredOverTime "
                + GsonUtils.toJson(cleaningDatas));
        handleBatch(cleaningDatas, MsgStatusInfo.MsgStatus.MSG_CLIENT_EXPIRED_OVER_TIME);
    }

    /**
     * Fills only the client id, timestamp and label. Each caller sets the status code and text
     * afterwards.
     */
    @NotNull
    private MsgStatusInfo createStatusInfo(String clientId, int timestamp, String msgLabel) {
        MsgStatusInfo msgStatusInfo = new MsgStatusInfo();
        msgStatusInfo.setClientId(clientId);
        msgStatusInfo.setTimestamp(timestamp);
        msgStatusInfo.setMsgLabel(msgLabel);
        return msgStatusInfo;
    }
}
