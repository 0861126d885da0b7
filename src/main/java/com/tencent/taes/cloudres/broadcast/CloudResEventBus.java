/*
 * Change notice for cloud files that reaches every process of the app. post sends a broadcast
 * limited to this package; the receiver that init registers in each process turns it back into a
 * type and a name; dispatch then calls the matching method of every registered listener. There is
 * one bus per process, and init must run in a process before its listeners hear anything, while
 * post works whether or not init ran there. Listeners sit in a copy-on-write list, so they may
 * register or unregister from inside a callback.
 */
package com.tencent.taes.cloudres.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.ApplicationHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the app's processes that a cloud config or resource has changed. The process that
 * upgrades sends a broadcast inside the app; every process that called init receives it and hands
 * it to its listeners.
 */
public class CloudResEventBus {
    private static final String TAG = "CloudResEventBus";
    public static final String ACTION_UPGRADE = "com.tencent.taes.cloudres.action.UPGRADE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_NAME = "name";
    public static final int TYPE_RES_UPGRADE = 1;
    public static final int TYPE_RES_DELETE = 2;
    public static final int TYPE_CONFIG_UPGRADE = 3;

    private final List<OnCloudResUpgradeListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null once init has registered it; init checks it so that only one receiver is registered
     * per process.
     */
    private BroadcastReceiver mReceiver;

    public interface OnCloudResUpgradeListener {
        void onResUpgrade(String resName);

        void onResDelete(String resName);

        void onConfigUpgrade(String configName);
    }

    private static class LazyHolder {
        private static final CloudResEventBus INSTANCE = new CloudResEventBus();
    }

    public static CloudResEventBus getInstance() {
        return LazyHolder.INSTANCE;
    }

    private CloudResEventBus() {
    }

    /**
     * Synchronized so two threads cannot both register a receiver. The receiver is kept for the
     * life of the process, since nothing here unregisters it.
     */
    public synchronized void init() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type reads as 0, which matches no listener method, so dispatch only
                // logs it.
                dispatch(intent.getIntExtra(EXTRA_TYPE, 0), intent.getStringExtra(EXTRA_NAME));
            }
        };
        Context context = ApplicationHelper.getContext();
        IntentFilter filter = new IntentFilter(ACTION_UPGRADE);
        // From Android 13 a runtime receiver declares whether other apps may reach it; marking it
        // not exported means only broadcasts from this app arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
    }

    public void registerListener(OnCloudResUpgradeListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(OnCloudResUpgradeListener listener) {
        mListeners.remove(listener);
    }

    /** Sends the change to every process of the app. */
    public void post(int type, String name) {
        LogUtils.d(TAG, "post type = " + type + " name = " + name);
        Context context = ApplicationHelper.getContext();
        Intent intent = new Intent(ACTION_UPGRADE);
        // Limiting the intent to the app's own package keeps the broadcast inside this app while
        // still reaching all of its processes.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_NAME, name);
        context.sendBroadcast(intent);
    }

    /**
     * Called from the receiver's onReceive, so listeners run on the thread that delivers
     * broadcasts, by default the main thread. Each listener gets the event in registration order.
     */
    void dispatch(int type, String name) {
        for (OnCloudResUpgradeListener listener : mListeners) {
            switch (type) {
                case TYPE_RES_UPGRADE:
                    listener.onResUpgrade(name);
                    break;
                case TYPE_RES_DELETE:
                    listener.onResDelete(name);
                    break;
                case TYPE_CONFIG_UPGRADE:
                    listener.onConfigUpgrade(name);
                    break;
                default:
                    LogUtils.w(TAG, "unknown event type " + type);
                    break;
            }
        }
    }
}
