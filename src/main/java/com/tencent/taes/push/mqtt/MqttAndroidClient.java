/*
 * Wraps one Paho MqttAsyncClient so that connect, disconnect and publish never throw to the
 * caller. Each of them builds an ActionToken (a PublishToken for publish), gives the token's relay
 * to Paho as the listener, and keeps Paho's own token as the delegate. If Paho throws while
 * starting the action, fail records the exception on the token and calls the caller's listener
 * onFailure at once, on the calling thread; the token is still returned. The trace flag is only
 * stored here. setCallback, close and releaseResources go straight to Paho.
 */
package com.tencent.taes.push.mqtt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * The push channel's MQTT client on Android: a Paho MqttAsyncClient that reports failures to start
 * an action through the action's listener instead of throwing, hands publish results back as
 * PublishTokens and reads the device's network state.
 */
public class MqttAndroidClient {
    private final Context context;
    private final MqttAsyncClient client;
    private boolean traceEnabled;

    public MqttAndroidClient(Context context, String serverURI, String clientId, MqttClientPersistence persistence) {
        // Keeps the application context when there is one, so a short-lived context passed in is
        // not held for the client's lifetime.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            client = new MqttAsyncClient(serverURI, clientId, persistence);
        } catch (MqttException e) {
            // The checked MqttException from creating the Paho client is rethrown unchecked, with
            // the server URI in the message.
            throw new IllegalArgumentException("cannot create MQTT client for " + serverURI, e);
        }
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public String getServerURI() {
        return client.getServerURI();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener listener) {
        ActionToken token = new ActionToken(client, userContext, listener);
        try {
            // relay() is handed to Paho before the delegate is set. Success or failure reaches the
            // caller's listener with this wrapper token in either case.
            token.setDelegate(client.connect(options, userContext, token.relay()));
        } catch (MqttException e) {
            fail(token, e);
        }
        return token;
    }

    public IMqttToken disconnect(long quiesceTimeout, Object userContext, IMqttActionListener listener) {
        ActionToken token = new ActionToken(client, userContext, listener);
        try {
            token.setDelegate(client.disconnect(quiesceTimeout, userContext, token.relay()));
        } catch (MqttException e) {
            fail(token, e);
        }
        return token;
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener listener) {
        PublishToken token = new PublishToken(client, userContext, listener, message);
        try {
            token.setDelegate(client.publish(topic, message, userContext, token.relay()));
        } catch (MqttException e) {
            fail(token, e);
        }
        return token;
    }

    /**
     * Without this, a start failure would show only on the returned token, and the caller's
     * listener would never hear of it.
     */
    private static void fail(ActionToken token, MqttException e) {
        token.setException(e);
        if (token.getActionCallback() != null) {
            token.getActionCallback().onFailure(token, e);
        }
    }

    public void close() throws MqttException {
        client.close();
    }

    /** Drops the callback, so a closed client reports nothing more to its owner. */
    public void releaseResources() {
        client.setCallback(null);
    }

    public boolean isNetworkAvailable() {
        // A missing ConnectivityManager and no active network both count as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
