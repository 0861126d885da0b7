/*
 * A LocationBean subclass whose constructor copies each field of another bean into its own fields.
 * These public fields have the same names as the bean's, so by Java's field-hiding rules they hide
 * the inherited ones. Code that holds the object as a TAESLocation reads these copies, while code
 * that holds it as a LocationBean reads the superclass fields, which the constructor does not set.
 */
package com.tencent.taes.config.cloudcenter.tools;

import com.tencent.taes.remote.api.location.bean.LocationBean;

class TAESLocation extends LocationBean {

    public double latitude;
    public double longitude;
    public float speed;
    public float direction;
    public float accuracy;
    public int satellitesNum;
    public double altitude;
    public int type;
    public long time;
    public int gpsQuality;
    public int loctype;
    public boolean isSimulateLoc;
    // 定位的provider，同Android系统
    public String provider;
    // 是否在停车场
    public int inPark;
    public int fixmode;
    public double hdop;
    public double vdop;
    public double pdop;
    public double phonedir;

    public double azimuth;
    public double elevation;

    // 逆地理编码
    public String province;
    public String city;
    public String district;

    /**
     * A null bean throws NullPointerException at the first read. The String fields are copied by
     * reference.
     */
    public TAESLocation(LocationBean bean) {
        this.latitude = bean.latitude;
        this.longitude = bean.longitude;
        this.speed = bean.speed;
        this.direction =bean.direction;
        this.accuracy = bean.accuracy;
        this.satellitesNum = bean.satellitesNum;
        this.altitude = bean.altitude;
        this.type = bean.type;
        this.time = bean.time;
        this.gpsQuality = bean.gpsQuality;
        this.loctype = bean.loctype;
        this.isSimulateLoc = bean.isSimulateLoc;
        this.provider = bean.provider;
        this.inPark = bean.inPark;
        this.fixmode = bean.fixmode;
        this.hdop = bean.hdop;
        this.vdop = bean.vdop;
        this.pdop = bean.pdop;
        this.phonedir = bean.phonedir;
        this.azimuth =bean.azimuth;
        this.elevation = bean.elevation;
        this.province = bean.province;
        this.city = bean.city;
        this.district = bean.district;
    }
}
