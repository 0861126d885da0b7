package com.tencent.taes.location.impl.utils;

import android.location.Location;

/**
 * 地理位置计算工具
 */
public class GeoUtils {
    /**
     * 计算两点之间的距离
     * @param lat1 点1的纬度
     * @param lng1 点1的经度
     * @param lat2 点2的纬度
     * @param lng2 点2的经度
     * @return 两点间的距离 单位：m
     */
    public static int distance(double lat1, double lng1, double lat2, double lng2) {
        float result[] = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        // Metres, truncated to a whole number: 99.9 m becomes 99.
        return (int) result[0];
    }
}
