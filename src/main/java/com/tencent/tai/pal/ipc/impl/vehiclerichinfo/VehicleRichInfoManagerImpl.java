/*
 * Bridges client code to a remote vehicle rich info service through IPC, offering the
 * driving-control status, the driving safety disclaimer text and change notifications for both.
 * Client listeners are kept in two local lists, and only one forwarding listener per kind is
 * registered with the remote API, which then fans each update out to the local list. The remote
 * registration is made when a list goes from empty to one entry and removed when it goes back to
 * empty. The remote API reference is set by onServiceConnected and cleared by
 * onServiceDisconnected. On reconnect, a forwarding listener is re-registered for each non-empty
 * list, so clients that registered while disconnected still get updates.
 */
package com.tencent.tai.pal.ipc.impl.vehiclerichinfo;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.vehiclerichinfo.IVehicleRichInfoApi;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.BaseIPCManager;
import com.tencent.tai.pal.ipc.IPCAppClient;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VehicleRichInfoManagerImpl extends BaseIPCManager implements PALVehicleRichInfoManager {

    /**
     * Each method copies this into a local before use, so a disconnect that nulls it between the
     * null check and the IPC call cannot cause a NullPointerException.
     */
    private IVehicleRichInfoApi mVehicleRichInfoApi;

    /**
     * Client-side listeners; the remote side only ever sees the single forwarding object for each
     * kind.
     */
    private final CopyOnWriteArrayList<DrivingSafetyDisclaimerListener> mDrivingSafetyDisclaimerListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<OnDrivingControlStatusChangeListener> mDrivingControlStatusChangeListeners = new CopyOnWriteArrayList<>();

    public VehicleRichInfoManagerImpl(Context context, IPCAppClient ipcAppClient) {
        super(context, ipcAppClient, IVehicleRichInfoApi.class);
    }


    /**
     * If the service is not connected, nothing is sent and the listener stays queued in the local
     * list until onServiceConnected registers it.
     */
    private void registerRemoteDrivingControlStatusChangeListener() {
        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: registerRemoteDrivingControlStatusChangeListener mVehicleRichInfoApi == null");
            return;
        }
        try {
            api.registerOnDrivingControlStatusChangeListener(mDrivingControlStatusChangeListener);
        } catch(IPCCallException e) {
            // If the helper returns instead of throwing, the local list is emptied, so clients are
            // not kept waiting on a remote registration that failed.
            CommonUtils.throwFeatureNotSupportedException(e);

            synchronized(mDrivingControlStatusChangeListeners) {
                mDrivingControlStatusChangeListeners.clear();
            }
        }
    }


    private void registerRemoteListener() {
        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: registerRemoteListener mVehicleRichInfoApi == null");
            return;
        }
        try {
            api.registerOnDrivingSafetyDisclaimerListener(mDrivingSafetyDisclaimerListener);
        } catch(IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);

            synchronized(mDrivingSafetyDisclaimerListeners) {
                mDrivingSafetyDisclaimerListeners.clear();
            }
        }
    }


    /**
     * Only the remote side is touched; the local list is already empty when this runs from the
     * unregister path.
     */
    private void unregisterRemoteDrivingControlStatusChangeListener() {
        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterRemoteDrivingControlStatusChangeListener mVehicleRichInfoApi == null");
            return;
        }
        try {
            api.unregisterOnDrivingControlStatusChangeListener(mDrivingControlStatusChangeListener);
        } catch(IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
    }

    private void unregisterRemoteListener() {
        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterRemoteListener mVehicleRichInfoApi == null");
            return;
        }
        try {
            api.unregisterOnDrivingSafetyDisclaimerListener(mDrivingSafetyDisclaimerListener);
        } catch(IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
    }


    /**
     * Returns -1 both when no service is connected and when the IPC call fails and the helper
     * returns, so -1 never comes from this proxy for a live remote answer.
     */
    @Override
    public int getDrivingControlStatus() {
        TraceUtils.printCallerStackTrace("vehicleRichInfo");

        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: getDrivingControlStatus mVehicleRichInfoApi == null");
            return -1;
        }
        try {
            int status = api.getDrivingControlStatus();
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: getDrivingControlStatus return status=" + status);
            return status;
        } catch(IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
            return -1;
        }
    }


    /**
     * Returns null when no service is connected or when the IPC call fails and the helper returns;
     * otherwise it returns the remote text unchanged.
     */
    @Override
    public String getDrivingSafetyDisclaimerInfo() throws FeatureNotSupportedException {

        TraceUtils.printCallerStackTrace("vehicleRichInfo");
        IVehicleRichInfoApi api = mVehicleRichInfoApi;
        if(api == null) {
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: getDrivingSafetyDisclaimerInfo mVehicleRichInfoApi == null");
            return null;
        }
        try {
            String drivingSafetyDisclaimerInfo = api.getDrivingSafetyDisclaimerInfo();
            Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: getDrivingSafetyDisclaimerInfo return disclaimerInfo=" + drivingSafetyDisclaimerInfo);
            return drivingSafetyDisclaimerInfo;
        } catch(IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
            return null;
        }
    }

    /**
     * The two register helpers may let a FeatureNotSupportedException escape, so each is wrapped
     * on its own. A failure on the disclaimer side only prints a trace and does not stop the
     * status listener from being re-registered.
     */
    @Override
    protected void onServiceConnected(IPCInterface ipcInterface) {
        this.mVehicleRichInfoApi = (IVehicleRichInfoApi)ipcInterface;
        if(mDrivingSafetyDisclaimerListeners.size() > 0) {
            try {
                registerRemoteListener();
            } catch (FeatureNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if(mDrivingControlStatusChangeListeners.size() > 0) {
            try {
                registerRemoteDrivingControlStatusChangeListener();
            } catch (FeatureNotSupportedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The local lists are kept, so the next onServiceConnected re-registers forwarding for any
     * clients still present.
     */
    @Override
    protected void onServiceDisconnected() {
        mVehicleRichInfoApi = null;
    }

    @Override
    public void registerDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener listener) {
        TraceUtils.printCallerStackTrace("vehicleRichInfo");
        Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: registerDrivingSafetyDisclaimerListener listener=" + listener);
        if(listener == null) {
            Log.w("PAL_SDK", "VehicleRichInfoManagerImpl: registerDrivingSafetyDisclaimerListener listener is null");
            return;
        }
        // The outer contains check is a lock-free fast path. It is repeated inside the lock
        // because another thread may add the same listener in between.
        if (!this.mDrivingSafetyDisclaimerListeners.contains(listener)) {
            synchronized (this.mDrivingSafetyDisclaimerListeners) {
                // Remote registration happens only on the transition to one entry: adding A gives
                // size 1 and triggers the IPC call; adding B gives size 2 and makes no call.
                if (!mDrivingSafetyDisclaimerListeners.contains(listener) && mDrivingSafetyDisclaimerListeners.add(listener) && mDrivingSafetyDisclaimerListeners.size() == 1) {
                    this.registerRemoteListener();
                }
            }
        }
    }

    @Override
    public void registerOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener) {
        TraceUtils.printCallerStackTrace("vehicleRichInfo");
        Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: registerOnDrivingControlStatusChangeListener listener=" + listener);
        if(listener == null) {
            Log.w("PAL_SDK", "VehicleRichInfoManagerImpl: registerOnDrivingControlStatusChangeListener listener is null");
            return;
        }
        // Follows the same double-checked add and first-entry remote registration as the
        // disclaimer listener list.
        if (!mDrivingControlStatusChangeListeners.contains(listener)){
            synchronized (mDrivingControlStatusChangeListeners) {
                if (!mDrivingControlStatusChangeListeners.contains(listener) && this.mDrivingControlStatusChangeListeners.add(listener) && this.mDrivingControlStatusChangeListeners.size() == 1) {
                    this.registerRemoteDrivingControlStatusChangeListener();
                }
            }
        }
    }

    @Override
    public void unregisterDrivingSafetyDisclaimerListener(DrivingSafetyDisclaimerListener listener) {
        TraceUtils.printCallerStackTrace("vehicleRichInfo");
        Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterDrivingSafetyDisclaimerListener listener=" + listener);
        if(listener == null) {
            Log.w("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterDrivingSafetyDisclaimerListener listener is null");
            return;
        }
        // Remove returns false for an absent listener. The remote forwarding is dropped only when
        // the list reaches zero: with A and B registered, removing B leaves size 1 and makes no
        // call, and removing A leaves size 0 and unregisters remotely.
        if (mDrivingSafetyDisclaimerListeners.contains(listener)) {
            synchronized (mDrivingSafetyDisclaimerListeners) {
                if (mDrivingSafetyDisclaimerListeners.remove(listener) && mDrivingSafetyDisclaimerListeners.size() == 0) {
                    this.unregisterRemoteListener();
                }
            }
        }
    }

    @Override
    public void unregisterOnDrivingControlStatusChangeListener(OnDrivingControlStatusChangeListener listener) {
        TraceUtils.printCallerStackTrace("vehicleRichInfo");
        Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterOnDrivingControlStatusChangeListener listener=" + listener);
        if(listener == null) {
            Log.w("PAL_SDK", "VehicleRichInfoManagerImpl: unregisterOnDrivingControlStatusChangeListener listener is null");
            return;
        }
        // Follows the same rule: the remote unregistration happens only when the last status
        // listener is removed.
        if (mDrivingControlStatusChangeListeners.contains(listener)) {
            synchronized (mDrivingControlStatusChangeListeners) {
                if (mDrivingControlStatusChangeListeners.remove(listener) && mDrivingControlStatusChangeListeners.size() == 0) {
                    this.unregisterRemoteDrivingControlStatusChangeListener();
                }
            }
        }
    }

    /**
     * The single forwarding object registered with the remote API. Each update is passed to every
     * local listener in the order they were added. Dispatch holds the same lock that register and
     * unregister take, so a list change made on another thread waits until the fan-out finishes.
     */
    private IVehicleRichInfoApi.OnDrivingSafetyDisclaimerListener mDrivingSafetyDisclaimerListener = new IVehicleRichInfoApi.OnDrivingSafetyDisclaimerListener() {
        @Override
        public void onDrivingSafetyDisclaimerUpdated(String info) {
            synchronized (mDrivingSafetyDisclaimerListeners) {
                Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: onDrivingSafetyDisclaimerUpdated json=" + info);
                Iterator<PALVehicleRichInfoManager.DrivingSafetyDisclaimerListener> iterator = mDrivingSafetyDisclaimerListeners.iterator();
                while (iterator.hasNext()) {
                    PALVehicleRichInfoManager.DrivingSafetyDisclaimerListener listener = iterator.next();
                    // Guards against a null entry, even though the register methods already reject
                    // null.
                    if (listener != null) {
                        listener.onDrivingSafetyDisclaimerUpdated(info);
                    }
                }
            }
        }
    };

    /**
     * Forwards each status change to every local status listener in the order they were added,
     * under the list's lock, so it runs the same way as disclaimer dispatch.
     */
    private IVehicleRichInfoApi.OnDrivingControlStatusChangeListener mDrivingControlStatusChangeListener  = new IVehicleRichInfoApi.OnDrivingControlStatusChangeListener() {
        @Override
        public void onDrivingControlStatusChange(int status) {
            synchronized (mDrivingControlStatusChangeListeners) {
                Log.i("PAL_SDK", "VehicleRichInfoManagerImpl: onDrivingControlStatusChange status=" + status);
                Iterator<PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener> iterator = mDrivingControlStatusChangeListeners.iterator();
                while (iterator.hasNext()) {
                    PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener listener = iterator.next();
                    if (listener != null) {
                        listener.onDrivingControlStatusChange(status);
                    }
                }
            }
        }
    };
}
