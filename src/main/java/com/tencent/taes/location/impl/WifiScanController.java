/*
 * Singleton that lets a "wecarnavi_wifi_scan_control" broadcast pause or resume Wi-Fi scanning.
 * Extra key 0 sets the interval to 6000 ms and calls onResumeScan, and key 1 sets it to -1 and
 * calls onStopScan. enable() must be called first, because registerReceiver and setListener return
 * without effect until it is.
 */
package com.tencent.taes.location.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.taes.location.LocationLog;

public class WifiScanController {
    private boolean started = false;
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other key, including the -1 default when the extra is absent, is ignored;
            // throwables from handling are swallowed.
            try {
                String action = intent.getAction();
                if ("wecarnavi_wifi_scan_control".equals(action)) {
                    int key = intent.getIntExtra("key", -1);
                    if (key == 0) {
                        WifiScanController.this.scanIntervalMs = 6000;
                        if (listener != null) {
                            listener.onResumeScan();
                        }
                        LocationLog.debug(WifiScanController.class.getSimpleName(), "onResumeWifiScan");
                    } else if (key == 1) {
                        WifiScanController.this.scanIntervalMs = -1;
                        if (listener != null) {
                            listener.onStopScan();
                        }
                        LocationLog.debug(WifiScanController.class.getSimpleName(), "onStopWifiScan");
                    }
                }
            } catch (Throwable e) {
            }
        }
    };

    public static WifiScanController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getInstance call.
     */
    static class SingletonHolder {
        private static final WifiScanController INSTANCE = new WifiScanController();
    }

    private WifiScanController() {
    }

    /**
     * Once enabled, each call registers the same receiver again on the given context.
     */
    public void registerReceiver(Context ctx) {
        if (!started) {
            return;
        }

        ctx.getApplicationContext();
        IntentFilter filter = new IntentFilter("wecarnavi_wifi_scan_control");
        ctx.registerReceiver(scanReceiver, filter);
    }

    /**
     * Calls made before enable() are discarded, so the receiver then finds a null listener and
     * only updates the interval.
     */
    public void setListener(WifiScanListener listener) {
        if (!started) {
            return;
        }
        this.listener = listener;
    }

    public void enable() {
        started = true;
    }

    private WifiScanListener listener;
    /**
     * Starts at 0 and is set only by the receiver, to 6000 or -1.
     */
    private int scanIntervalMs;

    public interface WifiScanListener {
        void onStopScan();

        void onResumeScan();
    }
}
