/*
 * Pushed POI record whose equality and hash both cover name, address, coordinates and push time.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarPushPoiInfo extends WeCarBaseBean {
    //名称
    public String name;
    //地址
    public String address;
    //纬度
    public double lat;
    //经度
    public double lng;
    //此次推送的时间
    public long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarPushPoiInfo)) return false;
        WeCarPushPoiInfo that = (WeCarPushPoiInfo) o;
        // Text fields go through the two-argument equals inherited from the base bean; coordinates
        // use exact double ==, so 39.9 and 39.90000001 differ.
        return  equals(name, that.name) && equals(address, that.address)
                && lat == that.lat && lng == that.lng && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address, lat, lng, time);
    }
}
