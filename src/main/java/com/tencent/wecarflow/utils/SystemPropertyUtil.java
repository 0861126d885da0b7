/*
 * android.os.SystemProperties is hidden from apps, so it is reached by reflection, and the empty
 * default is passed so that an unset key comes back empty.
 */
package com.tencent.wecarflow.utils;

/**
 * Reads an Android system property; "" when it is unset or can't be read.
 */
public class SystemPropertyUtil {
    public static String get(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            // Any reflection failure is logged and then treated like an unset property.
            LogUtils.error("SystemPropertyUtil", "get " + key + ": " + e);
            return "";
        }
    }
}
