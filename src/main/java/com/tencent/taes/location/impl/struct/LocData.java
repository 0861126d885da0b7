/*
 * Mutable record of one location fix with public fields, whose coordinates start at
 * LatLng.INVALID_VALUE so an unfilled fix reports itself invalid. clone copies every field under a
 * lock on the instance, and toString formats a subset of the fields for logging.
 */
package com.tencent.taes.location.impl.struct;

/**
 * 定位结果
 */
public class LocData implements Cloneable{

    /**
     * 纬度
     */
    public double latitude = LatLng.INVALID_VALUE;

    /**
     * 经度
     */
    public double longitude = LatLng.INVALID_VALUE;
    /**
     * 速度
     */
    public float speed;

    /**
     * 方向
     */
    public float bearing;

    /**
     * 卫星数
     */
    public int satellites;

    /**
     * 精准度
     */
    public float accuracy;

    /**
     * 高度
     */
    public double altitude;

    /**
     * 定位类型
     */
    public int locType;

    /**
     * 定位时间
     */
    public long time;

    /**
     * 城市
     */
    public String city;

    /**
     * 街道
     */
    public String address;

    /**
     * 国家
     */
    public String country;

    public int spanType;

    /**
     * 行政区划
     */
    public String district;

    /**
     * 回调的定位错误码
     */
    public int locTypeCode;

    /**
     * 是否从缓存返回
     */
    public boolean isFromCache = false;

    /**
     * 高度的精度
     */
    public double heightAccuracy;

    /**
     * vdop
     */
    public double vdop;

    /**
     * hdop
     */
    public double hdop;

    public int status;

    public double reserved1;

    public double reserved2;

    public String provider;

    public int fixMode;
    public double phoneDirection;

    public LocData() {
    }


    /**
     * A coordinate within 0.00001 of INVALID_VALUE, which is just above zero, counts as unset, so
     * a longitude of 0.000005 makes the fix invalid while 0.0001 does not.
     */
    public boolean isValid(){
        return !isNear(longitude, LatLng.INVALID_VALUE) &&
                !isNear(latitude, LatLng.INVALID_VALUE);
    }

    @Override
    public String toString() {
        // The loctype label prints locTypeCode, not locType; accuracy, altitude and the place
        // names are not printed.
        return String.format("LocData {longitude:%1$f latitude:%2$f bearing:%3$.1f speed:%4$.1f sat:%5$d,vdop:%6$f,hdop:%7$f,phonedir:%8$f,loctype:%9$d,fixmode:%10$d,time:%11$d}",
                longitude,latitude,bearing,speed,satellites,vdop,hdop,phoneDirection,locTypeCode,fixMode,time);
    }

    private boolean isNear(double d1,double d2){
        // Absolute tolerance in degrees, roughly a metre on the ground.
        return Math.abs(d1-d2) < 0.00001;
    }

    @Override
    public LocData clone() {
        // Builds a new object instead of calling Object.clone, so each field has to be listed
        // here; a field added to the class but not here is left at its default in the copy.
        // Strings are shared, which is harmless because they are immutable.
        LocData clone = new LocData();
        // The lock gives a consistent snapshot only against writers that also synchronize on this
        // same instance.
        synchronized (LocData.this){
            clone.latitude = this.latitude;
            clone.longitude = this.longitude;
            clone.speed = this.speed;
            clone.bearing = this.bearing;
            clone.accuracy = this.accuracy;
            clone.satellites = this.satellites;
            clone.altitude = this.altitude;
            clone.locType = this.locType;
            clone.time = this.time;
            clone.spanType = this.spanType;
            clone.locTypeCode = this.locTypeCode;
            clone.isFromCache = this.isFromCache;
            clone.address = this.address;

            clone.status = this.status;
            clone.fixMode = this.fixMode;
            clone.hdop = this.hdop;
            clone.vdop = this.vdop;
            clone.heightAccuracy = this.heightAccuracy;
            clone.phoneDirection = this.phoneDirection;
            clone.reserved1 = this.reserved1;
            clone.reserved2 = this.reserved2;
            clone.provider = this.provider;

            clone.country = this.country;
            clone.city = this.city;
            clone.district = this.district;

        }
        return clone;
    }


}
