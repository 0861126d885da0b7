/*
 * Plain POI record with no equals or hashCode, so two instances compare by identity.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

public class WeCarPoi {
    public String poiId;
    public String address;
    public String alias;
    public String poiName;
    public String poiType;
    public String phone;
    public double latitude;
    public double longitude;
}
