/*
 * Carries an MQTT message across processes as an Android Parcel, holding the payload, QoS, the
 * retained and duplicate flags and a message id string. writeToParcel and the Parcel constructor
 * must stay in step: each field is written and then read in the same order, and CREATOR is the
 * entry point the platform uses to rebuild the object on the receiving side.
 */
package com.tencent.wecarbase.cloud.mqtt;

import android.os.Parcel;
import android.os.Parcelable;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 订阅MQTT消息的Parcelable实现
 *
 */
public class ParcelableMqttMessage extends MqttMessage implements Parcelable {
    String messageId = null;

    /**
     * Reads the fields in the exact order writeToParcel wrote them: payload, QoS, a two-element
     * flag array, then the id. Changing the order on only one side corrupts every field read after
     * the change.
     */
    ParcelableMqttMessage(Parcel in) {
        super(in.createByteArray());
        setQos(in.readInt());

        // 依次读出 retained 和 duplicate 标志
        boolean[] flags = in.createBooleanArray();
        setRetained(flags[0]);
        setDuplicate(flags[1]);

        messageId = in.readString();
    }

    /**
     * Copies payload, QoS and flags from a plain message but leaves messageId null, so a null id
     * is what gets written to the parcel.
     */
    ParcelableMqttMessage(MqttMessage message){
        super(message.getPayload());
        setQos(message.getQos());
        setRetained(message.isRetained());
        setDuplicate(message.isDuplicate());
    }

    public String getMessageId(){
        return messageId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(getPayload());
        dest.writeInt(getQos());
        dest.writeBooleanArray(new boolean[]{isRetained(), isDuplicate()});
        dest.writeString(messageId);
    }

    public static final Creator<ParcelableMqttMessage> CREATOR = new Creator<ParcelableMqttMessage>() {
        @Override
        public ParcelableMqttMessage createFromParcel(Parcel in) {
            return new ParcelableMqttMessage(in);
        }

        @Override
        public ParcelableMqttMessage[] newArray(int size) {
            return new ParcelableMqttMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
