/*
 * Gives clients the power API by forwarding each call to a remote IPowerApi, which BaseIPCManager
 * supplies through onServiceConnected and withdraws through onServiceDisconnected. Queries read
 * the current remote handle once, return a fallback value when there is none, and pass IPC
 * failures to CommonUtils. Local low-power listeners are kept in one list and share a single
 * remote listener. That listener is registered when the list gains its first entry, or when the
 * service connects while the list is non-empty, and unregistered when the list becomes empty.
 * Remote callbacks fan out to every non-null local listener.
 */
package com.tencent.tai.pal.ipc.impl.power;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.power.IPowerApi;
import com.tencent.tai.pal.api.power.PowerInfo;
import com.tencent.tai.pal.client.PALPowerManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.BaseIPCManager;
import com.tencent.tai.pal.ipc.IPCAppClient;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is the implementation of {@link PALPowerManager}. It forwards calls to the remote {@link IPowerApi} over IPC.
 */
public final class PowerManagerImpl extends BaseIPCManager implements PALPowerManager {

    /**
     * Null before the service connects and after it disconnects. Each reader copies it into a
     * local before the null check, so a disconnect between the check and the call cannot cause a
     * NullPointerException.
     */
    private IPowerApi mPowerApi;
    /**
     * Local listeners; the list is also the lock that serializes add, remove, fan-out and
     * clearing. Copy-on-write gives the unlocked contains checks and the iteration a consistent
     * snapshot.
     */
    private final CopyOnWriteArrayList<PowerLevelLowListener> mPowerLevelLowListeners = new CopyOnWriteArrayList<>();

    public PowerManagerImpl(Context context, IPCAppClient impl) {
        super(context, impl, IPowerApi.class);
    }

    /**
     * The only listener ever given to the remote API; the same instance is passed to unregister so
     * the remote side can match it.
     */
    private final IPowerApi.OnPowerLevelLowListener mPowerLevelListener = powerLevel -> {
        notifyPowerLevelLow(powerLevel);
    };

    private void notifyPowerLevelLow(int powerValue) {
        synchronized (mPowerLevelLowListeners) {
            Log.i("PAL_SDK", "PowerManagerImpl: onPowerLevelLow powerLevel=" + powerValue);
            for (PowerLevelLowListener listener : mPowerLevelLowListeners) {
                if (listener != null) {
                    listener.onPowerLevelLow(powerValue);
                }
            }
        }
    }

    private void registerRemoteListener() {
        IPowerApi powerApi = mPowerApi;
        if (powerApi == null) {
            Log.i("PAL_SDK", "PowerManagerImpl: registerRemoteListener powerAidl == null");
            return;
        }

        try {
            powerApi.registerOnPowerLevelLowListener(mPowerLevelListener);
        } catch (IPCCallException e) {
            // The clear below runs only if this helper returns normally. It empties the local list
            // so the list no longer implies a remote registration that failed.
            CommonUtils.throwFeatureNotSupportedException(e);
            synchronized (mPowerLevelLowListeners) {
                mPowerLevelLowListeners.clear();
            }
        }
    }

    private void unregisterRemoteListener() {
        IPowerApi powerApi = mPowerApi;
        if (powerApi == null) {
            Log.i("PAL_SDK", "PowerManagerImpl: unregisterRemoteListener powerAidl == null");
            return;
        }

        try {
            powerApi.unregisterOnPowerLevelLowListener(mPowerLevelListener);
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
    }

    @Override
    public PowerInfo getPowerInfo() {
        TraceUtils.printCallerStackTrace("power");
        IPowerApi powerApi = mPowerApi;
        // Stays null if the IPC call fails and the helper at the catch returns normally, so the
        // caller then receives null.
        PowerInfo powerInfo = null;
        if (powerApi == null) {
            Log.i("PAL_SDK", "PowerManagerImpl: getPowerInfo powerAidl == null");
            return null;
        }

        try {
            powerInfo = powerApi.getPowerInfo();
            Log.i("PAL_SDK", "PowerManagerImpl: getPowerInfo return info toJson=" + PowerInfo.toJson(powerInfo));
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return powerInfo;
    }

    @Override
    public int getPowerLevelAfterDriving(int drivingMileage) {
        TraceUtils.printCallerStackTrace("power");
        IPowerApi powerApi = mPowerApi;
        if (powerApi == null) {
            Log.i("PAL_SDK", "PowerManagerImpl: getPowerLevelAfterDriving powerAidl == null");
            // -1 is the result when no service is connected; the same value is returned after a
            // failed call if the helper returns.
            return -1;
        }

        try {
            int powerValue = powerApi.getPowerLevelAfterDriving(drivingMileage);
            Log.i("PAL_SDK", "PowerManagerImpl: getPowerLevelAfterDriving meter=" + drivingMileage + ", return powerLevel=" + powerValue);
            return powerValue;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return -1;
    }

    @Override
    public int getPowerType() {
        TraceUtils.printCallerStackTrace("power");
        IPowerApi powerApi = mPowerApi;
        if (powerApi == null) {
            Log.i("PAL_SDK", "PowerManagerImpl: unregisterRemoteListener powerAidl == null");
            return 0;
        }

        try {
            int powerType = powerApi.getPowerType();
            Log.i("PAL_SDK", "PowerManagerImpl: getPowerType return powerType=" + powerType);
            return powerType;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return 0;
    }

    /*****************************************************************************************
     ****************************implements BaseIPCManager*******************************
     *******************************[start]*******************************************/
    @Override
    protected void onServiceConnected(IPCInterface aidlInterface) {
        mPowerApi = (IPowerApi) aidlInterface;
        Log.w("PAL_SDK", "PowerManagerImpl: onServiceConnected mPowerApi=" + mPowerApi);

        // Registers the shared remote listener again on each connection, so listeners added while
        // disconnected, or kept across a disconnect, start receiving callbacks.
        if (mPowerLevelLowListeners != null && mPowerLevelLowListeners.size() > 0) {
            try {
                registerRemoteListener();
            } catch (FeatureNotSupportedException e) {
                // A failure here is only printed, so the connection callback never throws back
                // into BaseIPCManager.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onServiceDisconnected() {
        // Listeners are kept, so the next onServiceConnected can register the remote listener
        // again.
        mPowerApi = null;
    }
    /********************************[end]****************************************
     ****************************implements BaseIPCManager**********************/

    @Override
    public void registerPowerLevelLowListener(PowerLevelLowListener listener) {
        TraceUtils.printCallerStackTrace("power");
        Log.i("PAL_SDK", "PowerManagerImpl: registerPowerLevelLowListener listener=" + listener);
        if (listener == null) {
            Log.w("PAL_SDK", "PowerManagerImpl: registerPowerLevelLowListener is null");
            return;
        }

        // Cheap unlocked check, repeated inside the lock because another thread may add the same
        // listener in between; duplicates are ignored.
        if (!mPowerLevelLowListeners.contains(listener)) {
            synchronized (mPowerLevelLowListeners) {
                // Only the change from empty to one entry registers remotely. Example: adding A
                // gives size 1 and registers; adding B gives size 2 and makes no IPC call; adding
                // A again fails the contains check.
                if (!mPowerLevelLowListeners.contains(listener) && mPowerLevelLowListeners.add(listener) && mPowerLevelLowListeners.size() == 1) {
                    registerRemoteListener();
                }
            }
        }
    }

    @Override
    public void unregisterPowerLevelLowListener(PowerLevelLowListener listener) {
        TraceUtils.printCallerStackTrace("power");
        Log.i("PAL_SDK", "PowerManagerImpl: unregisterPowerLevelLowListener listener=" + listener);
        if (listener == null) {
            Log.w("PAL_SDK", "PowerManagerImpl: unregisterPowerLevelLowListener is null");
            return;
        }

        if (mPowerLevelLowListeners.contains(listener)) {
            synchronized (mPowerLevelLowListeners) {
                // Only removing the last entry unregisters remotely. With [A, B], removing A
                // leaves size 1 and does nothing remote; removing B then leaves size 0 and
                // unregisters.
                if (mPowerLevelLowListeners.remove(listener) && mPowerLevelLowListeners.size() == 0) {
                    unregisterRemoteListener();
                }
            }
        }
    }
}
