/*
 * A message value made of a numeric type code, a raw payload and a label. It is built only through
 * createMessage, because the constructor is private. The type codes fall in two bands, 0–4 and
 * 252–256. @Keep stops code shrinking from removing or renaming the class.
 */
package com.tencent.taes.push.mqtt.bean;

import androidx.annotation.Keep;

@Keep
public class CloudMessage {

    private static final String TAG = "CloudMessage";

    public static final int TYPE_ACK = 255;

    /**
     * 心跳
     */
    public static final int TYPE_HEARTBEAT = 0;


    /**
     * 认证
     */
    public static final int TYPE_AUTH = 1;

    /**
     * 通知的确认消息
     */
    public static final int TYPE_NOTIFY_ACK = 2;

    public static final int TYPE_RECORD = 3;


    /**
     * carinfo
     */
    public static final int TYPE_CARINFO = 4;

    /**
     * 配置
     */
    public static final int TYPE_CONFIG = 253;

    /**
     * 通知
     */
    public static final int TYPE_NOTIFY = 254;
    //消息状态
    public static final int TYPE_MSG_STATUS = 256;
    //设备影子
    public static final int TYPE_DEVICE_SHADOW = 252;


    private int type;
    /**
     * createMessage stores the array reference as given and getData returns that same reference,
     * so later changes by the caller show through.
     */
    private byte[] data;
    private String msgLabel;

    private CloudMessage() {
    }

    public static CloudMessage createMessage(int type, byte[] data, String msgLabel) {
        CloudMessage msg = new CloudMessage();
        msg.type = type;
        msg.data = data;
        msg.msgLabel = msgLabel;
        return msg;
    }

    public byte[] getData() {
        return data;
    }

    public String getMsgLabel() {
        return msgLabel;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // The payload is left out of the string; only the type and label appear.
        return "CloudMessage{" +
                "type=" + type +
                ", msgLabel=" + msgLabel +
                '}';
    }
}
