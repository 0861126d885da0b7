/*
 * Process-wide singleton that the hosting service sets up with init and then uses to hand out the
 * push binder and report WeCarId changes. All fields are guarded by the instance's lock. The call
 * to MqttManager.onAccountChanged is made only after the lock is released, so the account change
 * runs without holding it.
 */
package com.tencent.taes.push.mqtt;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.server.TaiPushBinder;

/**
 * Entry of the push component for its hosting service: keeps the host's account callback, owns
 * the IPushService binder (which starts the MQTT connection) and passes WeCarId changes on to
 * MqttManager.
 */
public class PushManager {
    private static final String TAG = "PushManager";

    private Context context;
    private IAccountCallBack accountCallBack;
    private TaiPushBinder pushBinder;
    private String weCarId;

    /**
     * Holder idiom: the instance is created on the first getInstance call, guarded by the JVM's
     * class-initialization locking.
     */
    private static class InstanceHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PushManager() {
    }

    public synchronized void init(Context context, IAccountCallBack accountCallBack) {
        PushLogger.info(TAG, "#init");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accountCallBack = accountCallBack;
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized IAccountCallBack getAccountCallBack() {
        return accountCallBack;
    }

    public synchronized IBinder getPushBinder() {
        // Created once and reused afterwards, so every caller gets the same binder.
        if (pushBinder == null) {
            pushBinder = new TaiPushBinder();
        }
        return pushBinder;
    }

    public synchronized String getWeCarId() {
        return weCarId;
    }

    /** A newly registered WeCarId: the connection is set up again only when the id differs. */
    public void updateWeCarId(String newWeCarId) {
        synchronized (this) {
            // TextUtils.equals treats two nulls as equal, so setting an already-null id to null
            // again does nothing.
            if (TextUtils.equals(weCarId, newWeCarId)) {
                return;
            }
            weCarId = newWeCarId;
        }
        PushLogger.info(TAG, "#updateWeCarId " + newWeCarId);
        MqttManager.getInstance().onAccountChanged();
    }

    /**
     * Unlike updateWeCarId, this always notifies MqttManager, even when the id is unchanged;
     * oldWeCarId is only logged.
     */
    public void changeWeCarId(String oldWeCarId, String newWeCarId) {
        PushLogger.info(TAG, "#changeWeCarId " + oldWeCarId + " -> " + newWeCarId);
        synchronized (this) {
            weCarId = newWeCarId;
        }
        MqttManager.getInstance().onAccountChanged();
    }
}
