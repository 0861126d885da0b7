/*
 * Reports the device model as the system's Build.MODEL string.
 */
package com.tencent.wecarbase.config.impl;

import android.os.Build;

import com.tencent.wecarbase.config.DeviceConfig;

/**
 * The device as the system describes it.
 */
public class DefaultDeviceConfig implements DeviceConfig {
    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }
}
