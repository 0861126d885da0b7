/*
 * Wraps one Android service binding. resolveIntent makes an intent explicit, connect binds with
 * BIND_AUTO_CREATE, and the system's connect and disconnect callbacks are passed on to the
 * subclass's onConnected and onDisconnected. The bound flag is shared by connect and disconnect,
 * so unbinding happens only after a successful bind.
 */
package com.tencent.taes.framework.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.tencent.taes.Log;

import java.util.List;

/** Binds one service and reports its binder; subclasses act on connect and disconnect. */
public abstract class ServiceConnector implements ServiceConnection {

    private static final String TAG = "ServiceConnector";

    private final Context context;
    private volatile boolean bound;

    public ServiceConnector(Context context) {
        // Keeps the application context when there is one, so the binding is not tied to the
        // lifetime of the caller's activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    protected abstract void onConnected(IBinder binder);

    protected abstract void onDisconnected();

    /** The intent made explicit for the service of pkg that handles it; null when pkg has none. */
    public Intent resolveIntent(Context ctx, Intent intent, String pkg) {
        // Copies the intent so the caller's intent gets no package set; when several services
        // match, the first one is used.
        Intent query = new Intent(intent);
        query.setPackage(pkg);
        List<ResolveInfo> infos = ctx.getPackageManager().queryIntentServices(query, 0);
        if (infos == null || infos.isEmpty() || infos.get(0).serviceInfo == null) {
            return null;
        }
        Intent explicit = new Intent(intent);
        explicit.setComponent(new ComponentName(pkg, infos.get(0).serviceInfo.name));
        return explicit;
    }

    /** Binds the service; false when it cannot be bound. */
    public boolean connect(Intent intent, Object extra) {
        try {
            // A SecurityException, as for a service not exported or a missing permission, is
            // logged and reported as false instead of thrown.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bind " + intent + " refused: " + e.getMessage());
            bound = false;
        }
        return bound;
    }

    public void disconnect() {
        if (bound) {
            // Cleared before unbinding, so a second disconnect does nothing.
            bound = false;
            context.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "connected: " + name);
        onConnected(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(TAG, "disconnected: " + name);
        onDisconnected();
    }
}
