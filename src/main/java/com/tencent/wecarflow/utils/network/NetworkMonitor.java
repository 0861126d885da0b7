/*
 * A process-wide singleton. init stores the application context, takes a first reading and
 * registers for connectivity broadcasts. From then on, each broadcast re-reads the active network
 * and notifies listeners only when the connected flag flips. Before init, isConnected asks the
 * system directly instead of using the cached flag.
 */
package com.tencent.wecarflow.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts once {@link #init(Context)} has run and tells the listeners
 * each time the connected state changes.
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    /**
     * Copy-on-write lets a listener add or remove listeners while it is being notified, without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<NetStatusListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    /**
     * Written on the broadcast thread and read from any thread, hence volatile.
     */
    private volatile boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            update();
        }
    };

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    /** Starts watching; a second call does nothing. */
    public synchronized void init(Context ctx) {
        // A non-null context marks the monitor as started, so repeated init calls register only
        // one receiver; a null ctx leaves it unstarted.
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // Read before registering, so the first broadcast is compared with the real state and
        // reports no change that didn't happen.
        connected = readConnected();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The state the last broadcast left, or the current one if nothing watches yet. */
    public boolean isConnected() {
        return context == null ? readConnected() : connected;
    }

    public void addListener(NetStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetStatusListener listener) {
        listeners.remove(listener);
    }

    private void update() {
        boolean now = readConnected();
        // A broadcast that leaves the state unchanged notifies nobody.
        if (now == connected) {
            return;
        }
        connected = now;
        LogUtils.info(TAG, "network connected: " + now);
        for (NetStatusListener listener : listeners) {
            listener.onNetStatusChange(now);
        }
    }

    private boolean readConnected() {
        Context ctx = context != null ? context : com.tencent.wecarflow.utils.ContextHolder2.getContext();
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
