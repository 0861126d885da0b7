/*
 * Holds a latitude/longitude pair in degrees, with INVALID_VALUE in both fields when unset, and
 * converts it to and from a Parcel, a "lng,lat" string, JSON and integer E6 form. Equality allows
 * a difference of up to 1e-6 in each coordinate. Both Parcel directions use latitude then
 * longitude.
 */
package com.tencent.taes.location.impl.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LatLng implements Parcelable,Serializable{
    private double mLongitude;
    private double mLatitude;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so an unset point
     * sits just above zero and fails isValid.
     */
    public static final double INVALID_VALUE = Double.MIN_VALUE;

    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGTITUDE = "longtitude";


    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel source) {
            return new LatLng(source);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    /**
     * 默认构造函数
     */
    public LatLng() {
        mLatitude = INVALID_VALUE;
        mLongitude = INVALID_VALUE;
    }

    /**
     * x,y构造函数
     * @param latitude
     * @param longitude
     */
    public LatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * x,y 整数构造函数
     * @param latitudeE6
     * @param longitudeE6
     */
    public LatLng(int latitudeE6, int longitudeE6) {
        mLatitude = latitudeE6;
        mLongitude = longitudeE6;
    }

    /**
     * 复制构造函数
     *
     * @param latLng
     */
    public LatLng(LatLng latLng) {
        // A null source yields an unset point rather than throwing.
        if (latLng != null) {
            mLatitude = latLng.mLatitude;
            mLongitude = latLng.mLongitude;
        } else {
            mLatitude = INVALID_VALUE;
            mLongitude = INVALID_VALUE;
        }

    }

    /**
     * 通过字串构造
     *
     * @param latLngString
     * @return
     */
    public static LatLng formString(String latLngString) {
        // (LNG,LAT)
        LatLng latLng = new LatLng();
        // Input is longitude first: "116.4,39.9" sets longitude 116.4 and latitude 39.9. On null
        // input, a part count other than two, or a parse failure, any field not yet set keeps
        // INVALID_VALUE; if only the second number fails, longitude is already set.
        try {
            if (null != latLngString) {
                String[] b = latLngString.split(",");
                if (null != b && b.length == 2) {
                    latLng.setLongitude(Double.parseDouble(b[0]));
                    latLng.setLatitude(Double.parseDouble(b[1]));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return latLng;
    }

    /**
     * Reads latitude then longitude, the same order writeToParcel writes; changing one side alone
     * would swap the coordinates.
     */
    private LatLng(Parcel src) {
        this.mLatitude = src.readDouble();
        this.mLongitude = src.readDouble();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Only exact LatLng instances can be equal, and each coordinate may differ by at most 1e-6
        // degrees, so 39.9000005 equals 39.9 but 39.900002 does not.
        if (obj.getClass() == LatLng.class) {
            double changed = 1e-6;
            LatLng right = (LatLng) obj;
            if(Math.abs(this.mLatitude - right.mLatitude)>changed){
                return false;
            }
            if(Math.abs(this.mLongitude - right.mLongitude)>changed){
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    public int getLatitudeE6() {
        // Multiplies by a million and truncates toward zero: 39.9123456789 gives 39912345.
        return (int) (mLatitude * 1e6);
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    public int getLongitudeE6() {
        return (int) (mLongitude * 1e6);
    }

    /**
     * 是否有效
     * @return
     */
    public boolean isValid() {
        // Both values must lie strictly between 1 and 180, so (39.9, 116.4) passes while an unset
        // point fails.
        return mLatitude > 1 && mLatitude < 180 &&
                mLongitude > 1 && mLongitude < 180;
    }

    @Override
    public int hashCode() {
        // The sum is built in double and truncated only at the end: latitude 39.9 and longitude
        // 116.4 give 31*(31+39.9)+116.4 = 2314.3, returned as 2314.
        final int prime = 31;
        double result = 1;
        result = prime * result + mLatitude;
        result = prime * result + mLongitude;
        return (int) result;
    }

    /**
     * @param latitude
     *            the latitude to set
     */
    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLatitude(int latitude) {
        this.mLatitude = latitude;
    }

    public void setLatitudeE6(int latitudeE6) {
        // Divides by a million, the inverse of getLatitudeE6: 39912345 becomes 39.912345.
        this.mLatitude = latitudeE6 / 1E6d;
    }

    /**
     * @param longitude
     *            the longitude to set
     */
    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setLongitude(int longitude) {
        this.mLongitude = longitude;
    }

    public void setLongitudeE6(int longitudeE6) {
        this.mLongitude = longitudeE6 / 1E6d;
    }


    /**
     * 转化成字符串
     *
     * @return
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Prints longitude first inside parentheses, e.g. (116.4,39.9).
        return "("+this.mLongitude+","+this.mLatitude+")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws for NaN or infinite doubles; the exception is only printed and the
        // object comes back with whatever keys were put before it.
        try {
            jsonObject.put(KEY_LONGTITUDE, mLongitude);
            jsonObject.put(KEY_LATITUDE, mLatitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
