/*
 * Implements the push dispatch binder service. onTransact checks the caller's uid with
 * ServiceBindCtrl before any method runs; allowed calls go to the MqttManager singleton (injected
 * messages, debug info, mock, dispatch and connection-state listeners) or to SubscriptionManager2
 * (domain subscriptions). Each listener registration also links to that listener's binder death,
 * so the matching remove call runs on MqttManager when the remote process dies.
 */
package com.tencent.taes.push.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import androidx.annotation.Keep;

import com.tencent.taes.framework.server.ServiceBindCtrl;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.MqttManager;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.remote.api.push.IPushConnectionStateListener;
import com.tencent.taes.remote.api.push.IPushDispatchListener;
import com.tencent.taes.remote.api.push.IPushDispatchService;
import com.tencent.taes.remote.api.push.IPushMessageDispatcher;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PushDispatchBinder extends IPushDispatchService.Stub {

    private static final String TAG = PushDispatchBinder.class.getSimpleName();

    public PushDispatchBinder() {
        PushLogger.debug(TAG, "#PushDispatchBinder()");
    }

    /**
     * Runs when the process owning a mock listener dies; removing it makes MqttManager drop that
     * listener.
     */
    private static void onClientBinderDied(IPushDispatchListener listener) {
        PushLogger.debug(TAG, "onClientBinderDied listener = " + listener);
        MqttManager.getInstance().removeMockMessageListener(listener);
    }

    private static void onPkgBinderDied(String pkg, IPushDispatchListener listener) {
        PushLogger.debug(TAG, "onClientBinderDied pkg = " + pkg);
        MqttManager.getInstance().removePushDispatchListener(pkg, listener);
    }

    private static void onStateListenerBinderDied(IPushConnectionStateListener listener) {
        PushLogger.debug(TAG, "onClientBinderDied listener=" + listener);
        MqttManager.getInstance().removePushConnectionStateListener(listener);
    }

    @Override
    public void addMessage(String mqttMessageBase64, int expiresTime, String topic) throws RemoteException {
        try {
            final byte[] mqttMessage = Base64.decode(mqttMessageBase64, Base64.NO_WRAP);
            final CloudMessage cloudMessage = CloudMessage.createMessage(expiresTime, mqttMessage, topic);
            PushLogger.debug(TAG, "addMessage:" + cloudMessage.toString());
            MqttManager.getInstance().sendCloudMessage(cloudMessage);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(TAG, "addMessage exception", e);
        }
    }

    @Override
    public String getDebugInfo() throws RemoteException {
        return MqttManager.getInstance().getDebugInfo();
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The calling uid is that of the remote process only while a transaction is handled, so it
        // is read here; returning false for a disallowed uid skips the generated stub's dispatch,
        // so no service method runs.
        int callingUid = Binder.getCallingUid();
        if (!ServiceBindCtrl.isAllowBind(null, callingUid)) {
            return false;
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public void registerMockPushListener(final IPushDispatchListener listener) {
        PushLogger.debug(TAG, "registerMockPushListener listener = " + listener);
        MqttManager.getInstance().addMockMessageListener(listener);
        IBinder asBinder = listener.asBinder();
        try {
            // Flags 0 tie cleanup to the listener's process; a RemoteException here means that
            // process has already died.
            asBinder.linkToDeath(() -> onClientBinderDied(listener), 0);

        } catch (RemoteException e) {
            PushLogger.errorWithThrowable(TAG, "registerMockPushListener", e);
        }
    }

    @Override
    public void registerPushConnectionStateListener(final IPushConnectionStateListener listener) {
        PushLogger.debug(TAG, "registerPushConnectionStateListener listener = " + listener);
        MqttManager.getInstance().addPushConnectionStateListener(listener);
        IBinder binder = listener.asBinder();
        try {
            binder.linkToDeath(() -> onStateListenerBinderDied(listener), 0);
        } catch (RemoteException e) {
            PushLogger.errorWithThrowable(TAG, "registerPushConnectionStateListener", e);
        }

    }

    @Override
    public void registerPushDispatchListener(final String pkg, final IPushDispatchListener listener) {
        PushLogger.debug(TAG, "registerPushDispatchListener pkg = " + pkg + "  listener: " + listener);
        MqttManager.getInstance().addPushDispatchListener(pkg, listener);
        IBinder asBinder = listener.asBinder();
        try {
            // pkg is captured in the death callback so that the same package and listener pair is
            // removed later.
            asBinder.linkToDeath(() -> onPkgBinderDied(pkg, listener), 0);
        } catch (RemoteException e) {
            PushLogger.errorWithThrowable(TAG, "registerPushDispatchListener", e);
        }
    }

    @Override
    public void subscribe(List<String> domains, IPushMessageDispatcher callback) throws RemoteException {
        PushLogger.error(TAG, "subscribe domains = " + ((ArrayList) domains).toString() + " callback = " + callback);
        // Domain subscriptions are kept by SubscriptionManager2, not MqttManager; the callback
        // identifies the subscriber for a later unsubscribe.
        SubscriptionManager2.getInstance().subscribe(domains, callback);
    }

    @Override
    public void unsubscribe(IPushMessageDispatcher callback) throws RemoteException {
        PushLogger.error(TAG, "unsubscribe callback = " + callback);
        SubscriptionManager2.getInstance().unsubscribe(callback);
    }
}
