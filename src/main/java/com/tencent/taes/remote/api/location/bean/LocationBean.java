/*
 * Parcelable carrier for one position fix, so that it can pass between processes in a Parcel. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR is
 * how Android rebuilds an object from that stream, so the two methods must always change together.
 */
package com.tencent.taes.remote.api.location.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A position fix with its quality and, when known, the administrative area it lies in. */
public class LocationBean implements Parcelable {

    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float accuracy;
    public float direction;
    public float hdop;
    public float vdop;
    public double phonedir;
    public long time;
    public int type;
    public int loctype;
    public int satellitesNum;
    public int fixmode;
    public int gpsQuality;
    public boolean isSimulateLoc;
    /** The fix's provider, as Android names it (gps, network). */
    public String provider;
    /** 1 when the car is in a car park. */
    public int inPark;
    public double pdop;
    public double azimuth;
    public double elevation;
    public String province;
    public String city;
    public String district;

    /**
     * The empty constructor leaves every number at 0, isSimulateLoc false and the strings null.
     */
    public LocationBean() {
    }

    /**
     * Reads in writeToParcel's order: doubles, floats, phonedir, time, ints, provider, inPark,
     * then the three doubles and the three strings. A field added, removed or moved in one method
     * but not the other shifts every later read.
     */
    protected LocationBean(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        speed = in.readFloat();
        accuracy = in.readFloat();
        direction = in.readFloat();
        hdop = in.readFloat();
        vdop = in.readFloat();
        phonedir = in.readDouble();
        time = in.readLong();
        type = in.readInt();
        loctype = in.readInt();
        satellitesNum = in.readInt();
        fixmode = in.readInt();
        gpsQuality = in.readInt();
        // Booleans travel as ints: 1 reads as true and any other value as false, so the 0 written
        // for false comes back false.
        isSimulateLoc = in.readInt() == 1;
        provider = in.readString();
        inPark = in.readInt();
        pdop = in.readDouble();
        azimuth = in.readDouble();
        elevation = in.readDouble();
        province = in.readString();
        city = in.readString();
        district = in.readString();
    }

    /**
     * Android's Parcelable convention looks up this static CREATOR field by name to build
     * instances, so it must stay public static and keep its name.
     */
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(accuracy);
        dest.writeFloat(direction);
        dest.writeFloat(hdop);
        dest.writeFloat(vdop);
        dest.writeDouble(phonedir);
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeInt(loctype);
        dest.writeInt(satellitesNum);
        dest.writeInt(fixmode);
        dest.writeInt(gpsQuality);
        dest.writeInt(isSimulateLoc ? 1 : 0);
        dest.writeString(provider);
        dest.writeInt(inPark);
        dest.writeDouble(pdop);
        dest.writeDouble(azimuth);
        dest.writeDouble(elevation);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
    }

    @Override
    public String toString() {
        // Prints only position, speed and time; the other fields are left out.
        return "LocationBean{lat=" + latitude + ", lng=" + longitude + ", speed=" + speed + ", time=" + time + '}';
    }
}
