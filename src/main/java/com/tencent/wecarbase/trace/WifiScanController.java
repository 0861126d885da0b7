/*
 * Coordinates a Wi-Fi scan on/off state through a broadcast on the wecarnavi_wifi_scan_control
 * action. stopWifiScan and resumeWifiScan send that broadcast with key 1 or 0. When it arrives,
 * the receiver registered by init updates the scan interval and notifies the listener. Every
 * method except the two getters does nothing until enableWifiScanControl has been called, and that
 * call must come before init or the receiver is never registered.
 */
package com.tencent.wecarbase.trace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 此类用于控制WIFI扫描。
 */

public class WifiScanController {
    private static final String TAG = "WifiScanController";

    private Context mContext;
    private static final String ACTION = "wecarnavi_wifi_scan_control";
    private static final String KEY = "key";
    /**
     * Interval reported while scanning is active; an interval of -1 means scanning is stopped.
     */
    private static final int DEFAULT_INTERVAL = 6000;

    private int SCAN_INTERVAL = DEFAULT_INTERVAL;


    private static class WifiScanControllerHolder {
        private static final WifiScanController INSTANCE = new WifiScanController();
    }

    private WifiScanController() {
    }

    public static WifiScanController getInstance() {
        return WifiScanControllerHolder.INSTANCE;
    }

    public interface WifiScanListener {
        void onWifiScanStopped();

        void onWifiScanResumed();
    }

    private WifiScanListener mOnWifiScanChangedListener;
    private boolean enableWifiScanControl = false;

    public void init(Context context) {
        if (!enableWifiScanControl) {
            return;
        }
        // The application context is kept for later broadcasts, while registration uses the
        // context passed in.
        mContext = context.getApplicationContext();
        context.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION));
    }

    public void setOnWifiScanChangedListener(WifiScanListener l) {
        if (!enableWifiScanControl) {
            return;
        }
        mOnWifiScanChangedListener = l;
    }

    public void stopWifiScan() {
        if (!enableWifiScanControl) {
            return;
        }
        if (mContext != null) {
            final Intent intent = new Intent(ACTION);
            intent.putExtra(KEY, 1);
            mContext.sendBroadcast(intent);
        }
        // The lower-scan flag changes immediately, whereas SCAN_INTERVAL changes only when the
        // broadcast is received.
        mIsLowerScanMode = true;
    }

    public void resumeWifiScan() {
        if (!enableWifiScanControl) {
            return;
        }
        if (mContext != null) {
            final Intent intent = new Intent(ACTION);
            intent.putExtra(KEY, 0);
            mContext.sendBroadcast(intent);
        }
        mIsLowerScanMode = false;
    }

    /**
     * 获取WIFI扫描间隔
     */
    public int getScanInterval() {
        Log.d(TAG, "getScanInterval = " + SCAN_INTERVAL);
        return SCAN_INTERVAL;
    }

    private boolean mIsLowerScanMode = false;

    public boolean isLowerScanMode() {
        return mIsLowerScanMode;
    }

    /**
     * Turns control on and starts in the stopped state, with interval -1, until a resume broadcast
     * arrives.
     */
    public void enableWifiScanControl() {
        enableWifiScanControl = true;
        SCAN_INTERVAL = -1;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (ACTION.equals(action)) {
                    // A missing key gives -1, which matches neither branch and is ignored; any
                    // exception in the receiver is swallowed.
                    final int data = intent.getIntExtra(KEY, -1);
                    if (data == 0) {
                        // resume
                        SCAN_INTERVAL = DEFAULT_INTERVAL;
                        if (mOnWifiScanChangedListener != null) {
                            mOnWifiScanChangedListener.onWifiScanResumed();
                        }
                        Log.d(TAG, "onResumeWifiScan");
                    } else if (data == 1) {
                        // stop
                        SCAN_INTERVAL = -1;
                        if (mOnWifiScanChangedListener != null) {
                            mOnWifiScanChangedListener.onWifiScanStopped();
                        }
                        Log.d(TAG, "onStopWifiScan");
                    }
                }
            } catch (final Throwable e) {
            }
        }

    };
}
