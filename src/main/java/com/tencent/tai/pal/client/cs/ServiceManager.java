/*
 * Tracks the connection to an old-version PAL service and passes its state to managers and
 * listeners. init registers the caller's listener and binds once through ServiceConnectionHelper.
 * When the binder arrives, the connection listener stores it with a fixed PlatformSupportInfo,
 * pushes both to every manager made so far, and posts onConnected to the listeners on the UI
 * thread. getService creates managers lazily and, if already connected, hands the stored binder
 * over at once, so a manager made before or after connecting ends up in the same state. destroy
 * unbinds and drops managers, listeners and the binder.
 */
package com.tencent.tai.pal.client.cs;

import android.content.Context;
import android.os.IBinder;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.IServiceManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener;
import com.tencent.tai.pal.client.cs.impl.ManagerFactory;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service manager for an old-version PAL service (the PALCore action): binds to it, hands its
 * binder to the managers, and tells the state listeners. Of the old service's features this SDK
 * holds the interface of the INS one only, so that is the feature it reports as supported.
 */
public final class ServiceManager implements IServiceManager {
    private static final String TAG = "PAL_SDK.ServiceManager";

    private Context mContext;
    private ServiceConnectionHelper mHelper;
    /**
     * Written by the connection callbacks and read from other threads; readers copy it into a
     * local first, so the null check and the use see the same value.
     */
    private volatile IBinder mRemote;
    private volatile PlatformSupportInfo mPlatformSupportInfo;
    private final ManagerFactory mManagerFactory = new ManagerFactory();
    /**
     * ConcurrentHashMap lets the connection callbacks iterate the managers while getService adds
     * new ones.
     */
    private final Map<Class, BaseManager> mManagers = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ManagerStateListener> mListeners = new CopyOnWriteArrayList<>();

    private final ServiceConnectionHelper.ServiceConnectionListener mConnectionListener =
            new ServiceConnectionHelper.ServiceConnectionListener() {
                @Override
                public void onServiceConnected(IBinder iBinder) {
                    // The support info is not asked of the service: each connection builds a fresh
                    // object with only the INS feature and its listener registration marked
                    // supported.
                    PlatformSupportInfo info = new PlatformSupportInfo();
                    info.ins_supported = true;
                    info.ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported = true;
                    // The info is stored before the binder, so a getService that reads mRemote and
                    // then mPlatformSupportInfo always sees the info once it sees a binder.
                    mPlatformSupportInfo = info;
                    mRemote = iBinder;
                    for (BaseManager manager : mManagers.values()) {
                        manager.notifyServiceState(true, iBinder, info);
                    }
                    for (ManagerStateListener l : mListeners) {
                        // Managers are notified directly on the callback's thread, while listeners
                        // get their callback posted to the UI thread with no delay.
                        ThreadUtils.runOnUiThreadDelayed(() -> l.onConnected(info), 0);
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    mRemote = null;
                    for (BaseManager manager : mManagers.values()) {
                        // The last support info is kept and passed on when the link drops, so
                        // getPlatformSupportInfo still answers afterwards.
                        manager.notifyServiceState(false, null, mPlatformSupportInfo);
                    }
                    for (ManagerStateListener l : mListeners) {
                        ThreadUtils.runOnUiThreadDelayed(l::onDisconnected, 0);
                    }
                }
            };

    @Override
    public void init(Context context, ManagerStateListener listener) throws RuntimeException {
        registerManagerStateListener(listener);
        // A second init only adds its listener; binding is tried once, until destroy clears
        // mHelper.
        if (mHelper != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mHelper = new ServiceConnectionHelper(mConnectionListener);
        // -1 stands for no error; the check below treats any non-negative value as an error code.
        int error = -1;
        try {
            if (!mHelper.bindService(mContext)) {
                error = PALServiceManager.ERROR_BIND_SERVICE_FAILURE;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "bindService error", e);
            error = PALServiceManager.ERROR_BIND_SERVICE_EXCEPTION;
        }
        if (error >= 0) {
            for (ManagerStateListener l : mListeners) {
                // Unlike the connection callbacks, errors go out synchronously on the calling
                // thread, to every registered listener and not only the one passed to init.
                l.onError(error);
            }
        }
    }

    @Override
    public void registerManagerStateListener(ManagerStateListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener registered twice from getting each callback twice; a
            // null listener is ignored.
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void unregisterManagerStateListener(ManagerStateListener listener) {
        mListeners.remove(listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceClass) throws IllegalArgumentException, IllegalStateException {
        BaseManager manager = mManagers.get(serviceClass);
        if (manager == null) {
            // Managers are made on first request and cached, so each call with the same class
            // returns the same instance until destroy.
            manager = mManagerFactory.createManager(mContext, serviceClass);
            mManagers.put(serviceClass, manager);
            IBinder remote = mRemote;
            if (remote != null) {
                // The connection callback only reaches managers already in the map, so a manager
                // made after connecting gets the binder here.
                manager.notifyServiceState(true, remote, mPlatformSupportInfo);
            }
        }
        return (T) manager;
    }

    @Override
    public PlatformSupportInfo getPlatformSupportInfo() {
        return mPlatformSupportInfo;
    }

    @Override
    public void destroy() {
        if (mHelper != null) {
            // Since mHelper is cleared, a later init binds again.
            mHelper.unbindService();
            mHelper = null;
        }
        mManagers.clear();
        mListeners.clear();
        mRemote = null;
    }

    @Override
    public boolean isServiceConnected() {
        IBinder remote = mRemote;
        // A stored binder whose process has died counts as disconnected even before
        // onServiceDisconnected clears it.
        return remote != null && remote.isBinderAlive();
    }

    @Override
    public String getCurrentAdaptationPackageName() {
        return mHelper == null ? null : mHelper.getServicePackageName();
    }

    @Override
    public boolean isAdaptationAvailable(Context context) {
        // The context is ignored; the adaptation counts as available exactly when the service
        // connection is alive.
        return isServiceConnected();
    }
}
