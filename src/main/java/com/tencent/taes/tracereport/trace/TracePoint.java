/*
 * Mutable, serializable record of one location fix, with public fields for position, motion,
 * accuracy, timing and error details. Latitude and longitude start at a sentinel, and isValid
 * reports whether both have been set; clone copies every field under a lock on the source.
 */
package com.tencent.taes.tracereport.trace;

import java.io.Serializable;

class TracePoint implements Cloneable, Serializable {
    public static final int LOC_TYPE_UNKNOWN = 0;    // unknown
    public static final int LOC_TYPE_NETWORK = 1;    // network
    public static final int LOC_TYPE_SYSTEM = 2;    // gps system
    public static final int LOC_TYPE_NMEA = 3; // NMEA
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative; it serves only as
     * an unset marker, so a real coordinate of 0.0 still counts as valid.
     */
    public static final double LOCDEFAULT = Double.MIN_VALUE;
    public int coorType;
    public double longitude;
    public double latitude;
    public double altitude;
    public float bearing;
    public float speed;
    public int satellitesNum;
    public float accuracy;
    public String provider;
    public long time;
    public float vdop;
    public float hdop;
    public long gpstime;
    public long clienttime;
    public String sid;
    public float phonedir;
    public int loctype;
    public int fixmode;
    public long since;
    public String locationReason;
    public int locationError;


    public static final int COORDINATE_TYPE_GCJ02 = 1;
    public static final int COORDINATE_TYPE_WGS84 = 2;
    public TracePoint() {
        latitude = LOCDEFAULT;
        longitude = LOCDEFAULT;
    }

    public boolean isValid() {
        // Both coordinates must differ from the sentinel; a point with only latitude set is
        // invalid.
        if ((longitude != LOCDEFAULT) && (latitude != LOCDEFAULT)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Format slots 17 and 18 print locationError and locationReason under the label since;
        // accuracy, provider and time are not printed.
        return String.format("[coortype:%1$d, longitude:%2$f, latitude:%3$f, altitude:%4$f, bearing:%5$.1f, speed:%6$.1f satnum:%7$d,gpstime:%8$d,clienttime:%9$d,sid:%10$s,vdop:%11$f,hdop:%12$f,phonedir:%13$f,loctype:%14$d,fixmode:%15$d,since:%16$d,since:%17$d,since:%18$s],"
                , coorType, longitude, latitude, altitude, bearing, speed, satellitesNum, gpstime, clienttime, sid, vdop, hdop, phonedir, loctype, fixmode, since, locationError, locationReason);
    }

    @Override
    public TracePoint clone() {
        // Builds a new object instead of calling super.clone; strings are shared by reference,
        // which String immutability makes acceptable.
        TracePoint tmp = new TracePoint();
        // The lock excludes only writers that also synchronize on this point; the public fields
        // can still be written without it.
        synchronized (this) {
            tmp.accuracy = this.accuracy;
            tmp.bearing = this.bearing;
            tmp.latitude = this.latitude;
            tmp.longitude = this.longitude;
            tmp.satellitesNum = this.satellitesNum;
            tmp.speed = this.speed;
            tmp.altitude = this.altitude;
            tmp.coorType = this.coorType;
            tmp.time = this.time;
            tmp.provider = this.provider;
            tmp.vdop = this.vdop;
            tmp.hdop = this.hdop;
            tmp.phonedir = this.phonedir;
            tmp.loctype = this.loctype;
            tmp.fixmode = this.fixmode;
            tmp.clienttime = this.clienttime;
            tmp.gpstime = this.gpstime;
            tmp.since = this.since;
            tmp.sid = this.sid;
            tmp.locationError = this.locationError;
            tmp.locationReason = this.locationReason;
        }
        return tmp;
    }
}
