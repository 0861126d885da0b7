/*
 * Delivery token for one publish from MqttAndroidClient. It keeps the MqttMessage that was passed
 * in, so the message can be read back even when Paho never created a token.
 */
package com.tencent.taes.push.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/** Token of one publish: also holds the message that was sent. */
public class PublishToken extends ActionToken implements IMqttDeliveryToken {
    private final MqttMessage message;

    PublishToken(IMqttAsyncClient client, Object userContext, IMqttActionListener listener, MqttMessage message) {
        super(client, userContext, listener);
        this.message = message;
    }

    @Override
    public MqttMessage getMessage() {
        return message;
    }

    @Override
    public int getMessageId() {
        int id = super.getMessageId();
        // 0 means Paho gave no id, so the id held by the message itself is used instead.
        return id != 0 ? id : message.getId();
    }
}
