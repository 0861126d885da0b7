/*
 * Relays inertial sensor updates (gyroscope, accelerometer, speed) from a remote service to local
 * listeners. One Binder stub handed to the service fans each callback out to every listener in a
 * shared copy-on-write list. The stub is registered with the service only while at least one local
 * listener exists: adding the first listener registers it, and removing the last unregisters it. A
 * new connection re-registers it if listeners were added earlier. mInsApiAidl holds the remote
 * proxy between connection and disconnection, and remote calls are skipped and logged while it is
 * null.
 */
package com.tencent.tai.pal.client.cs.impl;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALInsManager;
import com.tencent.tai.pal.client.cs.BaseManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ins.IInsApiAidl;
import com.tencent.tai.pal.ins.IInsInfoListenerAidl;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

final class InsManagerImpl extends BaseManager implements PALInsManager {

    /**
     * Remote proxy, set in onServiceConnected and cleared in onServiceDisconnected; null means no
     * live service, so register and unregister calls only log.
     */
    private IInsApiAidl mInsApiAidl;

    /**
     * Local subscribers, also used as the lock that serialises dispatch with add and remove;
     * copy-on-write lets the outer contains checks run without that lock.
     */
    private CopyOnWriteArrayList<InsInfoListener> mInsInfoListeners = new CopyOnWriteArrayList<>();

    /**
     * The same stub instance is passed to both registerInsInfoListener and
     * unregisterInsInfoListener, so the service can match the unregister to the earlier register.
     */
    private IInsInfoListenerAidl.Stub mInsInfoListenerAidlImpl = new IInsInfoListenerAidl.Stub() {

        @Override
        public void onGyroscopeInfoChanged(float range, float zeroBias,
                                           float drift, float scale, int accuracy, long timestamp) throws RemoteException {
            // Holding the list lock during dispatch makes a listener register or unregister on
            // another thread wait until this round of callbacks has finished.
            synchronized (mInsInfoListeners) {
                for (InsInfoListener listener : mInsInfoListeners) {
                    if (listener != null) {
                        listener.onGyroscopeInfoChanged(range, zeroBias, drift, scale, accuracy, timestamp);
                    }
                }
            }
        }

        @Override
        public void onAccelerometerInfoChanged(float range, float drift, float scale, int accuracy, long timestamp) throws RemoteException {
            synchronized (mInsInfoListeners) {
                for (InsInfoListener listener : mInsInfoListeners) {
                    if (listener != null) {
                        listener.onAccelerometerInfoChanged(range, drift, scale, accuracy, timestamp);
                    }
                }
            }
        }

        @Override
        public void onSpeedChanged(float speed, int accuracy, long timestamp) throws RemoteException {
            synchronized (mInsInfoListeners) {
                for (InsInfoListener listener : mInsInfoListeners) {
                    if (listener != null) {
                        listener.onSpeedChanged(speed, accuracy, timestamp);
                    }
                }
            }
        }
    };

    InsManagerImpl(Context context) {
        super(context, "com.tencent.tai.pal.INS", null);
    }

    private void registerRemoteListener() {
        if (mInsApiAidl == null) {
            Log.i("PAL_SDK", "InsManagerImpl.registerRemoteListener insApiAidl==null");
            return;
        }

        try {
            mInsApiAidl.registerInsInfoListener(mInsInfoListenerAidlImpl);
        } catch (RemoteException e) {
            CommonUtils.outputAidlCallException(e);
        }
    }

    private void unregisterRemoteListener() {
        if (mInsApiAidl == null) {
            Log.i("PAL_SDK", "InsManagerImpl.unregisterRemoteListener insApiAidl==null");
            return;
        }

        try {
            mInsApiAidl.unregisterInsInfoListener(mInsInfoListenerAidlImpl);
        } catch (RemoteException e) {
            CommonUtils.outputAidlCallException(e);
        }
    }

    @Override
    public boolean isSupported() {
        boolean ret = false;
        // Returns false until the client is connected and support info is available; after that it
        // returns the platform's ins flag.
        if (isConnected() && getPlatformSupportInfo() != null) {
            ret = getPlatformSupportInfo().ins_supported;
        }
        return ret;
    }

    @Override
    protected void onServiceConnected(IBinder service) {
        mInsApiAidl = IInsApiAidl.Stub.asInterface(service);

        // Listeners added before binding were only stored locally, because registerRemoteListener
        // returned early on a null proxy, so the stub is registered now.
        if (mInsInfoListeners != null && mInsInfoListeners.size() > 0) {
            registerRemoteListener();
        }
    }

    @Override
    protected void onServiceDisconnected() {
        // The stub is unregistered while the proxy is still set; once it is cleared, later remote
        // register and unregister calls only log.
        unregisterRemoteListener();
        mInsApiAidl = null;
    }

    @Override
    public void registerInsInfoListener(InsInfoListener listener) {
        TraceUtils.printCallerStackTrace("ins");
        Log.i("PAL_SDK", "InsManagerImpl.registerInsInfoListener listener=" + listener);

        PlatformSupportInfo info = getPlatformSupportInfo();
        // Missing support info lets the call proceed; only an explicit false flag throws
        // FeatureNotSupportedException, and that check runs before the null-listener check.
        if (info != null && !info.ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported) {
            throw new FeatureNotSupportedException("registerInsInfoListener");
        }

        if (listener == null) {
            Log.w("PAL_SDK", "InsManagerImpl.registerInsInfoListener listener is null ");
            return;
        }

        // The unlocked contains is a cheap pre-check; the recheck under the lock stops two threads
        // from adding the same listener twice, so duplicates are ignored.
        if (!mInsInfoListeners.contains(listener)) {
            synchronized (mInsInfoListeners) {
                if (!mInsInfoListeners.contains(listener)) {
                    // Only the change from zero to one listener registers the remote stub; for
                    // example, a second add leaves the size at 2 and makes no remote call.
                    if (mInsInfoListeners.add(listener)
                            && mInsInfoListeners.size() == 1) {
                        registerRemoteListener();
                    }
                }
            }
        }
    }

    @Override
    public void unregisterInsInfoListener(InsInfoListener listener) {
        TraceUtils.printCallerStackTrace("ins");
        Log.i("PAL_SDK", "InsManagerImpl.unregisterInsInfoListener listener=" + listener);

        PlatformSupportInfo info = getPlatformSupportInfo();
        if (info != null && !info.ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported) {
            throw new FeatureNotSupportedException("unregisterInsInfoListener");
        }

        if (listener == null) {
            Log.w("PAL_SDK", "InsManagerImpl.unregisterInsInfoListener listener is null ");
            return;
        }

        if (mInsInfoListeners.contains(listener)) {
            synchronized (mInsInfoListeners) {
                if (mInsInfoListeners.contains(listener)) {
                    // Only removing the last listener, bringing the size back to 0, unregisters
                    // the stub; a listener that was never added fails the contains checks and
                    // changes nothing.
                    if (mInsInfoListeners.remove(listener)
                            && mInsInfoListeners.size() == 0) {
                        unregisterRemoteListener();
                    }
                }
            }
        }
    }
}
