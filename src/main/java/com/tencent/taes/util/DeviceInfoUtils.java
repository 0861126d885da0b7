package com.tencent.taes.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/** Facts of the device: maker, OS, and a performance level. */
public final class DeviceInfoUtils {

    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MIDDLE = 2;
    public static final int LEVEL_HIGH = 3;

    private DeviceInfoUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The build's serial; "unknown" where the app may not read it. */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /** By memory: under 2 GB low, under 4 GB middle, else high. */
    public static int getLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return LEVEL_MIDDLE;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long gb = 1024L * 1024L * 1024L;
        if (info.totalMem < 2 * gb) {
            return LEVEL_LOW;
        }
        return info.totalMem < 4 * gb ? LEVEL_MIDDLE : LEVEL_HIGH;
    }
}
