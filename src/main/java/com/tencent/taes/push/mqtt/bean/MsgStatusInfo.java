/*
 * A mutable report of a message's delivery status for a client. parse() serializes it into
 * protobuf bytes through the generated MsgStatusInfoOuterClass builder. The nested MsgStatus enum
 * pairs status codes with descriptive texts. Several constants share code 7 or code 10 and differ
 * only in their text.
 */
package com.tencent.taes.push.mqtt.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.protobuf.ByteString;

@Keep
public class MsgStatusInfo {
    private String msgLabel;
    /**
     * This holds the raw status number. parse converts it to the protobuf MsgStatus enum.
     */
    private int msgstatus;
    private String statusinfo;
    private String clientId;
    private long timestamp;

    public String getClientId() {
        return this.clientId;
    }

    public String getMsgLabel() {
        return this.msgLabel;
    }

    public int getMsgstatus() {
        return this.msgstatus;
    }

    public String getStatusinfo() {
        return this.statusinfo;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public byte[] parse() {
        final MsgStatusInfoOuterClass.MsgStatusInfo.Builder builder = MsgStatusInfoOuterClass.MsgStatusInfo.newBuilder();
        // Unlike the label and status info, the client id is encoded with no empty check, so it
        // must be set before parse is called.
        builder.setClientid(ByteString.copyFromUtf8(this.clientId));
        // The long is narrowed to int, so only values up to 2147483647 survive unchanged. A
        // millisecond count such as 1700000000000 would wrap.
        builder.setTimestamp((int) this.timestamp);
        // A null or empty label is skipped, which leaves the protobuf field unset.
        if (!TextUtils.isEmpty(this.msgLabel)) {
            builder.setMsglabel(ByteString.copyFromUtf8(this.msgLabel));
        }
        // msgstatus must be a number defined in the protobuf MsgStatus enum for this conversion.
        builder.setMsgstatus(MsgStatusInfoOuterClass.MsgStatus.valueOf(msgstatus));
        if (!TextUtils.isEmpty(this.statusinfo)) {
            builder.setStatusinfo(ByteString.copyFromUtf8(this.statusinfo));
        }
        return builder.build().toByteArray();
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setMsgLabel(final String label) {
        this.msgLabel = label;
    }

    public void setMsgstatus(final int status) {
        this.msgstatus = status;
    }

    public void setStatusinfo(final String statusinfo) {
        this.statusinfo = statusinfo;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Three constants share code 7 and two share code 10, so getMsgstatus alone cannot tell them
     * apart. Only getStatusInfo can.
     */
    public enum MsgStatus {
        MSG_CLIENT_DISCARD_NOT_EQUALS(7, "client id not equals"),
        MSG_CLIENT_DISCARD_EXISTS(7, "receive push message already exits in mReceivedMsgs"),
        MSG_CLIENT_DISCARD_OVER_LIMIT(7, "receive push message over limit"),
        MSG_CLIENT_CACHING(8, "receive push caching"),
        MSG_CLIENT_DISPATCHED(9, "receive push dispatched"),
        MSG_CLIENT_EXPIRED_OVER_COUNT(10, "over count"),
        MSG_CLIENT_EXPIRED_OVER_TIME(10, "over time");

        private String statusInfo;
        private int msgstatus;

        /**
         * This form leaves statusInfo null. No declared constant uses it.
         */
        MsgStatus(int msgstatus) {
            this.msgstatus = msgstatus;
        }

        MsgStatus(int msgstatus, String statusInfo) {
            this.msgstatus = msgstatus;
            setStatusInfo(statusInfo);
        }

        public int getMsgstatus() {
            return msgstatus;
        }

        public String getStatusInfo() {
            return statusInfo;
        }

        /**
         * Each enum constant is a single shared instance, so changing its text here changes it for
         * every user of that constant.
         */
        public void setStatusInfo(String statusInfo) {
            this.statusInfo = statusInfo;
        }
    }
}
