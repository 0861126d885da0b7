/*
 * Subclasses pass their service action to the constructor and implement the three hooks. init
 * chooses the service config, builds the intent with getMatchIntent and binds; the connection then
 * forwards to onServiceConnectedOk and onServiceDisconnected, which the framework calls on the
 * main thread. destroy unbinds and then calls dispose, and mBound guards against binding twice.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.wecarbase.common.ConfigManager;
import com.tencent.wecarbase.config.SDKConfig;
import com.tencent.wecarbase.config.ServiceConfig;
import com.tencent.wecarbase.config.impl.DefaultServiceConfig;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * Base of the client managers: binds the SDK service that answers {@code action} (in the
 * host package by default) and tells the subclass when it connects and disconnects.
 */
public abstract class BaseManager {
    private static final String TAG = "BaseManager";

    private final String mAction;
    protected Context mContext;
    /**
     * Used until init finds a service config in ConfigManager, and kept if none is set.
     */
    protected ServiceConfig mServiceConfig = new DefaultServiceConfig();
    private volatile boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onServiceConnectedOk(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BaseManager.this.onServiceDisconnected(name);
        }
    };

    protected BaseManager(String action) {
        mAction = action;
    }

    /**
     * Binds the service, once.
     */
    public void init(Context context) {
        // mBound turns true only when bindService reports success, so a failed bind lets a later
        // init try again.
        if (mBound || context == null) {
            return;
        }
        // Prefers the application context, so the binding is not tied to the lifetime of the
        // caller's activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SDKConfig config = ConfigManager.getInstance().getConfig();
        if (config != null && config.getServiceConfig() != null) {
            mServiceConfig = config.getServiceConfig();
        }
        // Built after mServiceConfig is chosen, because getMatchIntent reads the host package from
        // it.
        Intent intent = getMatchIntent(mContext, mAction);
        try {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            LogUtils.e(TAG, "bind " + mAction + " failed: " + e);
        }
    }

    public void destroy() {
        if (mBound && mContext != null) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException ignored) {
                // not bound any more
            }
        }
        // Cleared even when unbinding threw, so a later init binds afresh; dispose runs on every
        // destroy, whether bound or not.
        mBound = false;
        dispose();
    }

    /**
     * The intent that finds the service: the action, in the host package.
     */
    protected Intent getMatchIntent(Context ctx, String action) {
        Intent intent = new Intent(action);
        // setPackage makes the intent explicit, so it reaches only the service in the configured
        // host package.
        intent.setPackage(mServiceConfig.getHostPackage());
        return intent;
    }

    protected abstract void onServiceConnectedOk(IBinder service);

    protected abstract void onServiceDisconnected(ComponentName name);

    protected abstract void dispose();
}
