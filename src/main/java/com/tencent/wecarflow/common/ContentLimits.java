/*
 * Holds six process-wide integer settings in static fields that any code can read or overwrite at
 * runtime. Each value has a default, a getter and a setter, and there is no other logic. A setter
 * takes effect at once for every later read anywhere in the process, with no reset back to the
 * defaults.
 */
package com.tencent.wecarflow.common;

// 可在运行时修改的全局数值参数
public class ContentLimits {
    private static int maxItems = 50;
    private static int pageSize = 20;
    /**
     * Default 300000 ms, which is 300 seconds or five minutes.
     */
    private static int timeoutMillis = 300000;
    /**
     * Default of 90, counted in days by its name.
     */
    private static int cacheDays = 90;
    private static int maxConcurrent = 10;
    private static int retryCount = 4;

    public static int getRetryCount() {
        return ContentLimits.retryCount;
    }

    public static int getTimeoutMillis() {
        return ContentLimits.timeoutMillis;
    }

    public static int getCacheDays() {
        return ContentLimits.cacheDays;
    }

    public static int getMaxConcurrent() {
        return ContentLimits.maxConcurrent;
    }

    public static int getMaxItems() {
        return ContentLimits.maxItems;
    }

    public static int getPageSize() {
        return ContentLimits.pageSize;
    }

    /**
     * Setters check nothing: zero, negative values and any other int are stored as given.
     */
    public static void setRetryCount(int value) {
        ContentLimits.retryCount = value;
    }

    public static void setTimeoutMillis(int value) {
        ContentLimits.timeoutMillis = value;
    }

    public static void setCacheDays(int value) {
        ContentLimits.cacheDays = value;
    }

    public static void setMaxConcurrent(int value) {
        ContentLimits.maxConcurrent = value;
    }

    public static void setMaxItems(int value) {
        ContentLimits.maxItems = value;
    }

    public static void setPageSize(int value) {
        ContentLimits.pageSize = value;
    }
}
