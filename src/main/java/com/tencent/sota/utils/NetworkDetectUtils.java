/*
 * Singleton that registers one broadcast receiver for connectivity changes and keeps the last
 * known availability. Each broadcast re-reads the active network, and listeners are called only on
 * a change from unavailable to available, always with true. Nothing is heard until init has run;
 * listeners may be added before or after it.
 */
package com.tencent.sota.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcast and tells the SOTA listeners when the network comes back.
 */
public final class NetworkDetectUtils {

    public interface SotaNetworkListener {
        void onNetworkAvailable(boolean networkAvailable);
    }

    private static final NetworkDetectUtils INSTANCE = new NetworkDetectUtils();

    /**
     * Copy-on-write, so listeners can be added or removed while onReceive is iterating, without
     * locking.
     */
    private final Collection<SotaNetworkListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean registered;
    /**
     * Last state seen; it is seeded in init and compared against each broadcast to detect changes.
     */
    private volatile boolean lastAvailable;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = isNetworkAvailable(context);
            // Example: from false, a broadcast showing a connection notifies everyone; a second
            // such broadcast does not; a drop to false only updates the stored state.
            boolean changed = available != lastAvailable;
            lastAvailable = available;
            if (available && changed) {
                for (SotaNetworkListener listener : listeners) {
                    listener.onNetworkAvailable(true);
                }
            }
        }
    };

    private NetworkDetectUtils() {
    }

    public static NetworkDetectUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Starts listening to connectivity changes, once.
     */
    public synchronized void init(@NonNull Context context) {
        // Together with the method lock, this flag makes repeated or concurrent calls register the
        // receiver only once.
        if (registered) {
            return;
        }
        // The application context keeps the registration from being tied to an activity's
        // lifetime; the given context is used when there is no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Seeded before registering, so a first broadcast that shows the state already known does
        // not count as a change.
        lastAvailable = isNetworkAvailable(app);
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void registerNetworkListener(@NonNull SotaNetworkListener listener) {
        // Skips duplicates, so each listener is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterNetworkListener(@NonNull SotaNetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * Static, so callers can check connectivity without init. Returns false when the service is
     * missing or there is no connected active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
