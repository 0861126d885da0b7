/*
 * Wraps the PAL client library to query power type, power info and screen mute state, and to relay
 * low-power events. The constructor probes PAL once and records whether it is available. init then
 * registers PalStateListener, whose onConnected marks the helper connected, registers the
 * low-power listener and fires the one-shot InitCallback. Every query goes through getPowerManager
 * or getScreenManager, which return null unless PAL is connected and the service reports support,
 * and each query then falls back to a default of 0, false or null. release clears the callbacks
 * and undoes both registrations.
 */
package com.tencent.taes.tracereport.trace.pal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.tencent.taes.pal.PALInitHelper;
import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.api.power.PowerInfo;
import com.tencent.tai.pal.client.PALPowerManager;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.client.PALServiceManager;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TracePalHelper {

    private static volatile TracePalHelper sInstance;
    /**
     * Set only in the constructor; when false, init registers no state listener, so the helper
     * never becomes connected and every query returns its default.
     */
    private boolean mPalAvailable;

    public static TracePalHelper getInstance() {
        if (sInstance == null) {
            synchronized (TracePalHelper.class) {
                if (sInstance == null) {
                    sInstance = new TracePalHelper();
                }
            }
        }
        return sInstance;
    }
    /**
     * CopyOnWriteArrayList lets the low-power listener iterate over a snapshot while callbacks are
     * added or removed on other threads.
     */
    private CopyOnWriteArrayList<PowerLevelCallback> mPowerCallbacks = new CopyOnWriteArrayList<>();

    private TracePalHelper() {
        // Any Throwable from the version probe, not only an Exception, marks PAL unavailable
        // instead of failing construction.
        try {
            VersionInfo info = PALServiceManager.getLocalVerison();
            mPalAvailable = true;
            TraceReportLog.info("TracePalHelper", "Pal version: " + info);
        } catch (Throwable e) {
            TraceReportLog.errorWithThrowable("TracePalHelper", "init", e);
            mPalAvailable = false;
        }
    }

    private PALPowerManager getPowerManager() {
        try {
            // Returns null when PAL is not connected, when the service reports no support, or when
            // the lookup throws; getScreenManager below follows the same rules.
            if (isConnected()) {
                PALPowerManager manager = PALServiceManager.getService(PALPowerManager.class);
                if (manager.isSupported()) {
                    return manager;
                }
            }
        } catch (Exception e) {
            TraceReportLog.error("TracePalHelper", "getPowerManager  error e:" + e);
        }
        return null;
    }

    private PALScreenManager getScreenManager() {
        try {
            if (isConnected()) {
                PALScreenManager manager = PALServiceManager.getService(PALScreenManager.class);
                if (manager.isSupported()) {
                    return manager;
                }
            }
        } catch (Exception e) {
            TraceReportLog.error("TracePalHelper", "getScreenManager  error e:" + e);
        }
        return null;
    }

    /**
     * PAL calls this when the level is low, and it passes the level to each registered
     * PowerLevelCallback in turn.
     */
    private PALPowerManager.PowerLevelLowListener mPowerLevelLowListener = new PALPowerManager.PowerLevelLowListener() {
        @Override
        public void onPowerLevelLow(int powerLevel) {
            TraceReportLog.debug("TracePalHelper","notifyPowerLevelLow powerLevel=" + powerLevel);
            for (PowerLevelCallback callback : mPowerCallbacks) {
                callback.onPowerLevelLow(powerLevel);
            }
        }
    };

    private void registerPowerLevelListener() {
        // Because getPowerManager returns null while disconnected, registration is skipped if this
        // runs before the connection; onConnected calls it only after setting the connected flag.
        PALPowerManager manager = getPowerManager();
        if (manager != null) {
            try {
                manager.registerPowerLevelLowListener(mPowerLevelLowListener);
            } catch (Exception e) {
                TraceReportLog.error("TracePalHelper", e.toString());
            }
        }
    }

    private void unregisterPowerLevelListener() {
        PALPowerManager manager = getPowerManager();
        if (manager != null) {
            try {
                manager.unregisterPowerLevelLowListener(mPowerLevelLowListener);
            } catch (Exception e) {
                TraceReportLog.error("TracePalHelper", e.toString());
            }
        }
    }

    /**
     * Returns 0 both when no supported manager is available and when the call throws, so callers
     * get 0 for either failure.
     */
    public int getPowerType() {
        PALPowerManager manager = getPowerManager();
        if (manager == null) {
            TraceReportLog.debug("TracePalHelper", "PALPowerManager null");
            return 0;
        }
        try {
            return manager.getPowerType();
        } catch (Exception e) {
            TraceReportLog.error("TracePalHelper", e.toString());
            return 0;
        }
    }

    public boolean isAvailable() {
        return mPalAvailable;
    }

    @VisibleForTesting
    boolean isConnected() {
        return mPalConnected;
    }

    /**
     * A fixed 100.0, independent of PAL state.
     */
    public double getFullBatteryLevel() {
        return 100.0;
    }

    /**
     * Returns false when no supported screen manager is available or the call throws, so a failure
     * reads as not muted.
     */
    public boolean isScreenMute() {
        PALScreenManager manager = getScreenManager();
        if (null == manager) {
            TraceReportLog.debug("TracePalHelper", "PALScreenManager null or isScreenMute not support");
            return false;
        } else {
            TraceReportLog.debug("TracePalHelper", "isScreenOn supported");
        }
        try {
            return manager.isScreenMute();

        } catch (Exception e) {
            TraceReportLog.error("TracePalHelper", e.toString());
        } // end of try-catch
        return false;
    }

    /**
     * Callbacks are cleared first so later low-power events reach none of them. The power listener
     * is unregistered only while still connected, and the state listener only when it was created,
     * PAL is available and init's registration succeeded.
     */
    public void release() {
        mPowerCallbacks.clear();
        unregisterPowerLevelListener();
        if (null != mStateListener && mPalAvailable && mManagerRegistered) {
            PALServiceManager.unregisterManagerStateListener(mStateListener);
        }
    }

    /**
     * 初始化回调
     */
    public interface InitCallback {
        /**
         * 初始化回调结束时通知
         */
        void onInitFinished();
    }

    /**
     * The callback is stored before registration, so it stays set even if registration throws;
     * when PAL is unavailable, nothing in this class ever invokes it.
     */
    public void init(@NonNull Context context, InitCallback callback) throws RuntimeException {
        sInitCallback = callback;

        if (mPalAvailable) {
            mStateListener = new PalStateListener();
            try {
                PALInitHelper.getInstance().registerStateListener(mStateListener);
                // This flag is what lets release unregister the state listener later.
                mManagerRegistered = true;
                TraceReportLog.info("TracePalHelper", "Pal Service is available!");
            } catch (RuntimeException e) {
                TraceReportLog.error("TracePalHelper", "Pal Service not available!");
                mManagerRegistered = false;
                // The failure is rethrown wrapped in a new RuntimeException, so the caller must
                // handle it.
                throw new RuntimeException(e);
            }
        } // end of if
    }

    private PALServiceManager.ManagerStateListener mStateListener;

    /**
     * 内部类 侦听特权连接状态
     */
    private class PalStateListener implements PALServiceManager.ManagerStateListener {
        @Override
        public void onConnected(PlatformSupportInfo info) {
            TraceReportLog.info("TracePalHelper", "Pal connected: ");

            // Set before registering the power listener, because registerPowerLevelListener finds
            // the manager only when isConnected is true.
            mPalConnected = true;
            try {
                registerPowerLevelListener();
            } catch (Exception e) {
                TraceReportLog.error("TracePalHelper", "registKeyEventListener filed! " + e.toString());
            } // end of try-catch
            // The callback fires at most once: it is cleared after the first connection, so a
            // reconnect does not call it again.
            if (sInitCallback != null) {
                sInitCallback.onInitFinished();
                sInitCallback = null;
            }
        }

        @Override
        public void onDisconnected() {
            TraceReportLog.info("TracePalHelper", "Pal disconnected!");
            // From here on, every query returns its default until onConnected runs again.
            mPalConnected = false;
        }

        @Override
        public void onError(int errorCode) {
            TraceReportLog.error("TracePalHelper", "Pal Error: " + errorCode);
        }
    }

    /**
     * 特权初始化回调
     */
    private static InitCallback sInitCallback;

    /**
     * pal连接状态
     */
    private boolean mPalConnected = false;

    /**
     * pal Manager注册状态
     */
    private boolean mManagerRegistered;

    /**
     * PowerLevel Low 必须回调接口
     */
    public interface PowerLevelCallback {

        /**
         * 电量低回调
         * @param level 电量
         */
        void onPowerLevelLow(int level);
    }

    /**
     * 获取电源信息
     */
    public PowerInfo getPowerInfo() {
        // Returns null when no supported power manager is available or when the call throws.
        PALPowerManager manager = getPowerManager();
        if (manager == null) {
            TraceReportLog.debug("TracePalHelper", "PALPowerManager null");
            return null;
        }
        try {
            return manager.getPowerInfo();
        } catch (Exception e) {
            TraceReportLog.error("TracePalHelper", e.toString());
            return null;
        }
    }
}
