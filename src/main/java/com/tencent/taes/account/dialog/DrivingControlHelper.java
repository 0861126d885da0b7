/*
 * Wraps the PAL vehicle services for two jobs: reading and watching the driving-control status,
 * and passing day/night mode changes on to local listeners. One shared listener object is
 * registered with the basic-info service. Each mode change it receives is posted to the UI thread
 * and delivered to every listener held in a copy-on-write list.
 * registerDayNightModeChangedListener attaches that shared listener and adds the caller, and
 * unregisterDayNightModeChangedListener detaches it once the list is empty. Each PAL call is
 * skipped when the service is null or unsupported, and the listed exceptions are printed rather
 * than thrown.
 */
package com.tencent.taes.account.dialog;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;

import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class DrivingControlHelper {
    private static final String TAG = "DrivingControlHelper";

    /**
     * A plain switch that only the two methods below set and read; nothing else in this class
     * checks it.
     */
    private boolean mOpenDrivingControl = false;
    /**
     * Copy-on-write lets the UI-thread loop iterate while other threads register or unregister,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DayNightModeListener> modeChangedListeners = new CopyOnWriteArrayList<DayNightModeListener>();

    public static DrivingControlHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static DrivingControlHelper INSTANCE = new DrivingControlHelper();
    }

    private PALVehicleBasicInfoManager.VehicleBasicInfoListener mVehicleBasicInfoListener = new PALVehicleBasicInfoManager.VehicleBasicInfoListener() {
        @Override
        public void onGearChanged(int i) {
        }

        @Override
        public void onPowerEventChange(int i) {
        }

        // Mode codes: 1 calls onDayMode and 2 calls onNightMode; any other value, such as 0, is
        // logged and then ignored by every listener.
        @Override
        public void onDayNightModeChanged(int i) {
            Log.d(TAG, "onDayNightModeChanged i:" + i);
            // Listener callbacks run on the UI thread, not on the PAL callback thread, so
            // listeners may touch views directly.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (modeChangedListeners.size() == 0) {
                        return;
                    }
                    for (DayNightModeListener listener : modeChangedListeners) {
                        if (i == 1) {
                            listener.onDayMode();
                        } else if (i == 2) {
                            listener.onNightMode();
                        }
                    }
                }
            });
        }

        @Override
        public void onSeatBeltBuckledChanged(int i, boolean b) {
        }
    };

    public void openInnerDrivingControl(boolean open) {
        mOpenDrivingControl = open;
    }

    public boolean isOpenInnerDrivingControl() {
        return mOpenDrivingControl;
    }

    /**
     * Returns 0 when the service is missing or unsupported, or when it throws one of the caught
     * exceptions, so a failure cannot be told apart from a real status of 0.
     */
    public int getPalDrivingControlStatus() {
        int status = 0;
        try {
            PALVehicleRichInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleRichInfoManager.class);
            if (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()) {
                status = palVehicleRichInfoManager.getDrivingControlStatus();
                Log.d(TAG, "getPalDrivingControlStatus status:" + status);
            }
        } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "get status:" + status);
        return status;
    }

    public void registerDayNightModeChangedListener(DayNightModeListener listener) {
        try {
            // A null service is skipped here, as in the other methods.
            PALVehicleBasicInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
            Log.d(TAG, "register PALVehicleBasicInfoManager = " + palVehicleRichInfoManager + "  " + (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()));
            if (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()) {
                // This runs on each registration call, not only the first, so the same shared
                // listener object is handed to the service once per caller.
                palVehicleRichInfoManager.registerVehicleBasicInfoListener(mVehicleBasicInfoListener);
            }
        } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
            e.printStackTrace();
        }
        // The caller is added even when the PAL service was unavailable, so it is kept but gets no
        // events until a later registration attaches the shared listener.
        modeChangedListeners.add(listener);
    }

    public void unregisterDayNightModeChangedListener(DayNightModeListener listener) {
        modeChangedListeners.remove(listener);
        // The PAL listener is detached only when the last local listener leaves; removing a
        // listener that was never added also reaches this check, and with an empty list it
        // detaches.
        if (modeChangedListeners.size() == 0) {
            try {
                PALVehicleBasicInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleBasicInfoManager.class);
                Log.d(TAG, "unregister palVehicleRichInfoManager = " + palVehicleRichInfoManager);
                if (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()) {
                    palVehicleRichInfoManager.unregisterVehicleBasicInfoListener(mVehicleBasicInfoListener);
                }
            } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册驾驶管控状态变化监听
     */
    public void registerPalDrivingControlStatusChangeListener(PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener listener) {
        // The caller's listener goes straight to the rich-info service and this class keeps no
        // copy, so callers must unregister the same object through the method below.
        try {
            PALVehicleRichInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleRichInfoManager.class);
            Log.d(TAG, "register palVehicleRichInfoManager = " + palVehicleRichInfoManager);
            if (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()) {
                palVehicleRichInfoManager.registerOnDrivingControlStatusChangeListener(listener);
            }
        } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the registration above and does nothing when the service is missing or unsupported.
     */
    public void unregisterPalDrivingControlStatusChangeListener(PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener listener) {
        try {
            PALVehicleRichInfoManager palVehicleRichInfoManager = PALServiceManager.getService(PALVehicleRichInfoManager.class);
            Log.d(TAG, "unregister palVehicleRichInfoManager = " + palVehicleRichInfoManager);
            if (palVehicleRichInfoManager != null && palVehicleRichInfoManager.isSupported()) {
                palVehicleRichInfoManager.unregisterOnDrivingControlStatusChangeListener(listener);
            }
        } catch (IllegalArgumentException | IllegalStateException | FeatureNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by callers of registerDayNightModeChangedListener; both methods are invoked on
     * the UI thread.
     */
    public interface DayNightModeListener {
        void onDayMode();

        void onNightMode();
    }
}
