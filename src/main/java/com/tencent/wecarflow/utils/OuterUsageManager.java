/*
 * Keeps the last reported UsageInfo in a lazily created, process-wide singleton and turns it into
 * a stream type for one specific source id. setUsageInfo stores the report, and getStreamType
 * reads it back. getStreamType checks the report against this process's display and the Bluetooth
 * state, then returns its usage value or -1. The field is written and read without any locking.
 */
package com.tencent.wecarflow.utils;

import android.bluetooth.BluetoothProfile;

import org.jetbrains.annotations.Nullable;

public class OuterUsageManager {
    private UsageInfo usageInfo;


    public static OuterUsageManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final OuterUsageManager instance = new OuterUsageManager();
    }

    private OuterUsageManager() {

    }

    private boolean isUsageMatched(UsageInfo usageInfo) {
        if (usageInfo == null) {
            return false;
        }
        // The report applies only to the display this process runs on. A reported display id of -1
        // never matches.
        if (usageInfo.getPsdId() == -1 || usageInfo.getPsdId() != ContextHolder2.getDisplayId()) {
            return false;
        }
        if (usageInfo.getBluetoothConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }
        if (usageInfo.getUsage() == -1) {
            return false;
        }
        return true;
    }

    public int getStreamType() {
        String appId = PackageUtils2.getSourceId();
        // Only this fixed source id uses the reported usage. Any other id, including null, goes
        // straight to -1.
        if ("10002503203".equals(appId)) {
            //该渠道按上报的usage判断streamType
            OuterUsageManager outerUsageManager = OuterUsageManager.getInstance();
            UsageInfo usageInfo = outerUsageManager.getUsageInfo();
            if (usageInfo != null) {
                LogUtils.info("OuterUsageManager","getStreamType:"+usageInfo.toString());
                if (isUsageMatched(usageInfo)) {
                    LogUtils.info("OuterUsageManager","usageInfo.streamType:"+usageInfo.getUsage());
                    return usageInfo.getUsage();
                }
            }else {
                LogUtils.info("OuterUsageManager","getStreamType: null");
            }
        }
        // -1 means no stream type was chosen: the source id differs, there is no report, or the
        // report failed isUsageMatched.
        return -1;

    }

    @Nullable
    public UsageInfo getUsageInfo() {
        return usageInfo;
    }

    public void setUsageInfo(UsageInfo usageInfo) {
        LogUtils.info("OuterUsageManager", "setUsageInfo");
        this.usageInfo = usageInfo;
    }
}
