/*
 * Contract with one method that supplies the device model string.
 */
package com.tencent.wecarbase.config;

/**
 * Device facts the SDK reports with its requests.
 */
public interface DeviceConfig {
    String getDeviceModel();
}
