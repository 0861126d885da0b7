/*
 * Single-method callback that hands a District value to its implementer.
 */
package com.tencent.taes.location.impl.listener;

import com.tencent.taes.location.impl.struct.District;

/**
 * 行政区划变化的通知
 */
public interface DistrictCallback {
    void onDistrict(District district);
}
