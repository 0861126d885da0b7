package com.tencent.taes.location.impl.listener;

import com.tencent.taes.location.impl.struct.LocData;

/**
 * 定位的回调
 */
public interface LocationListener2 {
    /**
     * 定位成功的回调
     * @param bdLocation 定位结果
     */
    void onLocationChange(LocData bdLocation);

    /**
     * gps状态改变的回调
     * @param enable
     * @param available
     */
    void onGpsStatusChange(boolean enable, boolean available);
}
