/*
 * Keeps the shared report fields as static volatile strings that other code writes as values
 * become known, and copies them into a fresh map for each report.
 */
package com.tencent.taes.bizreport;

import java.util.HashMap;
import java.util.Map;

/**
 * Who and where: the fields every business report carries, filled in as the account, device and
 * location become known. ready turns true once the app fields are set.
 */
public class ReportCommonParams {
    /**
     * toMap never checks this flag, so a report built before it turns true carries whatever fields
     * are set by then.
     */
    public static volatile boolean ready;
    /**
     * Fields start empty rather than null, so toMap yields null only for a field later set to
     * null, which BizEventReporter drops.
     */
    public static volatile String wecarId = "";
    public static volatile String userId = "";
    public static volatile String deviceId = "";
    public static volatile String tuuid = "";
    public static volatile String vehicleId = "";
    public static volatile String channelId = "";
    public static volatile String pkgName = "";
    public static volatile String appName = "";
    public static volatile String appVersion = "";
    public static volatile String province = "";
    public static volatile String city = "";
    public static volatile String district = "";

    public static Map<String, String> toMap() {
        // A new map per call lets the caller add and remove entries; each field is read
        // separately, so an update racing this call may leave the map mixing old and new values.
        Map<String, String> map = new HashMap<>();
        map.put("wecarId", wecarId);
        map.put("userId", userId);
        map.put("deviceId", deviceId);
        map.put("tuuid", tuuid);
        map.put("vehicleId", vehicleId);
        map.put("channelId", channelId);
        map.put("pkgName", pkgName);
        map.put("appName", appName);
        map.put("appVersion", appVersion);
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        return map;
    }
}
