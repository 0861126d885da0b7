/*
 * Holds one position fix as plain public fields that callers fill in directly, with sentinel
 * coordinates marking a fix that is not yet filled. isValid tests both coordinates against that
 * sentinel, clone makes a field-by-field copy while holding the object's monitor, and toString
 * prints a subset of the fields for logs.
 */
package com.tencent.wecarbase.trace.location;

import java.io.Serializable;

public class WBTNLocation implements Serializable, Cloneable {

    public static final int COORDINATE_TYPE_GCJ02 = 1;
    public static final int COORDINATE_TYPE_WGS84 = 2;
    public static final int LOC_TYPE_UNKNOWN = 0;
    public static final int LOC_TYPE_NETWORK = 1;
    public static final int LOC_TYPE_SYSTEM = 2;
    public static final int LOC_TYPE_NMEA = 3;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so a real
     * coordinate of exactly that value would read as unset.
     */
    public static final double LOCDEFAULT = Double.MIN_VALUE;
    /**
     * Both coordinates start at the sentinel, so a new instance reports isValid false until
     * latitude and longitude are both assigned.
     */
    public double latitude = Double.MIN_VALUE;
    public double longitude = Double.MIN_VALUE;
    /**
     * The accuracy of this fix in meters.
     */
    public float accuracy;
    /**
     * The direction of travel in degrees.
     */
    public float bearing;
    /**
     * The speed  in m/s.
     */
    public float speed;
    public int satellitesNum;
    public double altitude;
    public long time;
    public String provider;
    // 坐标系类型
    public int coorType;
    // 定位类型
    public int loctype;
    public float vdop;
    public float hdop;
    public float phonedir;
    public int fixmode;

    public WBTNLocation() {
        super();
    }

    /**
     * A fix counts as valid when neither coordinate equals the sentinel; for example latitude 0.0
     * with longitude 0.0 is valid.
     */
    public boolean isValid() {
        return longitude != LOCDEFAULT && latitude != LOCDEFAULT;
    }

    @Override
    public WBTNLocation clone() {
        // Builds a fresh instance and copies every field one by one; provider is an immutable
        // String, so the copy shares the same reference.
        WBTNLocation bhlocation = new WBTNLocation();
        synchronized (this) {
            bhlocation.accuracy = this.accuracy;
            bhlocation.bearing = this.bearing;
            bhlocation.latitude = this.latitude;
            bhlocation.longitude = this.longitude;
            bhlocation.satellitesNum = this.satellitesNum;
            bhlocation.speed = this.speed;
            bhlocation.altitude = this.altitude;
            bhlocation.coorType = this.coorType;
            bhlocation.time = this.time;
            bhlocation.provider = this.provider;

            bhlocation.vdop = this.vdop;
            bhlocation.hdop = this.hdop;
            bhlocation.phonedir = this.phonedir;
            bhlocation.loctype = this.loctype;
            bhlocation.fixmode = this.fixmode;
        }
        return bhlocation;
    }

    @Override
    public String toString() {
        // Accuracy, altitude, provider and coorType are left out of this text.
        return String.format("LocData {longitude:%1$f latitude:%2$f bearing:%3$.1f speed:%4$.1f sat:%5$d,vdop:%6$f,hdop:%7$f,phonedir:%8$f,loctype:%9$d,fixmode:%10$d,time:%11$d}",
                longitude, latitude, bearing, speed, satellitesNum, vdop, hdop, phonedir, loctype,fixmode,time);
    }
}
