/*
 * Lets one Paho action be reported through a single token, even when starting the action throws.
 * MqttAndroidClient creates the token and passes relay() to Paho as its listener. It then stores
 * Paho's token with setDelegate or, if Paho threw, the exception with setException. Queries go to
 * the delegate when there is one. Otherwise the token answers from its own recorded failure and
 * counts as complete once a failure is set. The relay always reports this wrapper, never Paho's
 * token, to the caller's listener.
 */
package com.tencent.taes.push.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * Token that MqttAndroidClient hands to its callers' listeners. It stands for the Paho token of
 * the action once there is one; before that (or when the action could not start) it answers for
 * itself and holds the failure.
 */
public class ActionToken implements IMqttToken {
    private final IMqttAsyncClient client;
    private Object userContext;
    private IMqttActionListener listener;
    /**
     * Written on the caller's thread after Paho returns, and possibly read from other threads;
     * stays null when connect, disconnect or publish threw.
     */
    private volatile IMqttToken delegate;
    private volatile MqttException exception;

    ActionToken(IMqttAsyncClient client, Object userContext, IMqttActionListener listener) {
        this.client = client;
        this.userContext = userContext;
        this.listener = listener;
    }

    void setDelegate(IMqttToken delegate) {
        this.delegate = delegate;
    }

    void setException(MqttException exception) {
        this.exception = exception;
    }

    @Override
    public void waitForCompletion() throws MqttException {
        // With neither a delegate nor an exception, the action has not been started, so this
        // returns at once instead of blocking.
        if (delegate != null) {
            delegate.waitForCompletion();
        } else if (exception != null) {
            throw exception;
        }
    }

    @Override
    public void waitForCompletion(long timeout) throws MqttException {
        if (delegate != null) {
            delegate.waitForCompletion(timeout);
        } else if (exception != null) {
            throw exception;
        }
    }

    @Override
    public boolean isComplete() {
        // Without a delegate, the token is complete only once a start failure has been recorded.
        return delegate != null ? delegate.isComplete() : exception != null;
    }

    @Override
    public MqttException getException() {
        // A recorded exception wins over the delegate's. The relay's onFailure stores Paho's
        // failure here too, so both paths report the same exception.
        return exception != null || delegate == null ? exception : delegate.getException();
    }

    @Override
    public void setActionCallback(IMqttActionListener listener) {
        this.listener = listener;
    }

    @Override
    public IMqttActionListener getActionCallback() {
        return listener;
    }

    @Override
    public IMqttAsyncClient getClient() {
        return client;
    }

    @Override
    public String[] getTopics() {
        return delegate != null ? delegate.getTopics() : null;
    }

    @Override
    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    @Override
    public Object getUserContext() {
        return userContext;
    }

    @Override
    public int getMessageId() {
        // 0 when Paho gave no token; PublishToken then falls back to the message's own id.
        return delegate != null ? delegate.getMessageId() : 0;
    }

    @Override
    public int[] getGrantedQos() {
        return delegate != null ? delegate.getGrantedQos() : null;
    }

    @Override
    public boolean getSessionPresent() {
        return delegate != null && delegate.getSessionPresent();
    }

    @Override
    public MqttWireMessage getResponse() {
        return delegate != null ? delegate.getResponse() : null;
    }

    /** Listener given to Paho: reports the outcome to the caller's listener with this token. */
    IMqttActionListener relay() {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken token) {
                if (listener != null) {
                    listener.onSuccess(ActionToken.this);
                }
            }

            @Override
            public void onFailure(IMqttToken token, Throwable ex) {
                if (ex instanceof MqttException) {
                    // Only an MqttException can be kept as the token's exception; any other
                    // throwable still reaches the caller's listener.
                    exception = (MqttException) ex;
                }
                if (listener != null) {
                    listener.onFailure(ActionToken.this, ex);
                }
            }
        };
    }
}
