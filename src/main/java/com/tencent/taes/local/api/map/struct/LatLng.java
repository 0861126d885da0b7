package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geographic coordinates
 * <p>
 * This is a tuple holding coordinates and defining some commonly used operation between coordinates.
 * Implements Parcelable interface to allow for passing between Android components.
 */
public class LatLng implements Parcelable, Serializable {
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number; isValid rejects it
     * because it is not above 1.
     */
    public static final double INVALID_VALUE = Double.MIN_VALUE;
    /**
     * Latitude in degrees.
     */
    private double mLatitude;
    /**
     * Longitude in degrees.
     */
    private double mLongitude;

    /**
     * The key is spelled "longtitude", and JSON written by toJson uses that spelling.
     */
    public static final String KEY_LONGTITUDE = "longtitude";
    public static final String KEY_LATITUDE = "latitude";
    /**
     * {@inheritDoc}
     */
    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel p) {
            // Reads latitude and then longitude, matching the order in writeToParcel.
            return new LatLng(p);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    /**
     * Construct a LatLng with latitude and longitude invalid
     */
    public LatLng() {
        // Both fields use the sentinel, so isValid is false until they are set.
        mLatitude = INVALID_VALUE;
        mLongitude = INVALID_VALUE;
    }

    /**
     * Construct a LatLng with latitude and longitude valid
     *
     * @param aLatitude  Latitude in degrees.
     * @param aLongitude Longitude in degrees.
     */
    public LatLng(double aLatitude, double aLongitude) {
        mLatitude = aLatitude;
        mLongitude = aLongitude;
    }

    /**
     * init with integer latitude and longitude in degrees
     *
     * @param latitude  Latitude
     * @param longitude Longitude
     */
    public LatLng(int latitude, int longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * init with source
     *
     * @param source Coordinate with given values.
     */
    public LatLng(LatLng source) {
        if (null != source) {
            mLatitude = source.mLatitude;
            mLongitude = source.mLongitude;
        } else {
            // A null source gives an invalid coordinate rather than throwing.
            mLatitude = INVALID_VALUE;
            mLongitude = INVALID_VALUE;
        }
    }

    private LatLng(Parcel p) {
        // The read order must match writeToParcel: latitude first, then longitude.
        mLatitude = p.readDouble();
        mLongitude = p.readDouble();
    }

    /**
     * 是否经纬度是合法的
     * is longitude and latitude valid
     *
     * @return Whether this instance represents valid values.
     */
    public boolean isValid() {
        // Both values must be strictly between 1 and 180; for example, (0.5, 116.4) and the
        // default sentinel both fail.
        return mLatitude > 1 && mLatitude < 180 && mLongitude > 1 && mLongitude < 180;
    }

    @Override
    public int hashCode() {
        // Example: lat 39.9 and lng 116.4 give (70.9 * 31) + 116.4 = 2314.3, which truncates to
        // 2314.
        return (int) ((mLatitude + 31.0) * 31.0 + mLongitude);
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        // Uses an exact class match, so subclasses never compare equal.
        if (obj.getClass() == LatLng.class) {
            LatLng p = (LatLng) obj;
            // Each coordinate matches if it is within 1e-6 degrees.
            return Math.abs(mLatitude - p.mLatitude) <= 1.0e-6 &&
                    Math.abs(mLongitude - p.mLongitude) <= 1.0e-6;
        }
        return false;
    }

    /**
     * Convert to a JSONObect
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_LONGTITUDE, mLongitude);
            json.put(KEY_LATITUDE, mLatitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // Prints longitude before latitude, the same order formString parses.
        return "(" + mLongitude + "," + mLatitude + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(mLatitude);
        out.writeDouble(mLongitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * from string latlng
     *
     * @param latLngString String with format "longitude,latitude"
     */
    public static LatLng formString(String latLngString) {
        // Starts invalid, so a null, badly shaped or unparsable string returns an invalid
        // coordinate.
        LatLng retVal = new LatLng();
        if (null == latLngString) {
            return retVal;
        }

        try {
            // string format: double, double  (longitude, latitude)
            String[] coords = latLngString.split(",");
            // Anything other than exactly two parts, such as "1,2,3" or "5", leaves the result
            // invalid.
            if (null == coords || coords.length != 2) {
                return retVal;
            }

            // If the second part fails to parse, the longitude is already set and the latitude
            // keeps the sentinel.
            retVal.mLongitude = Double.parseDouble(coords[0]);
            retVal.mLatitude = Double.parseDouble(coords[1]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Get latitude in degrees.
     *
     * @return Latitude value.
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * Set latitude in degrees.
     *
     * @param aLatitude Latitude in degrees.
     */
    public void setLatitude(double aLatitude) {
        mLatitude = aLatitude;
    }

    /**
     * Set latitude in whole degrees.
     *
     * @param aLatitude Latitude in degrees.
     */
    public void setLatitude(int aLatitude) {
        mLatitude = aLatitude;
    }

    /**
     * Get longitude in degrees.
     *
     * @return Longitude value.
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Set longitude in degrees.
     *
     * @param aLongitude Longitude in degrees.
     */
    public void setLongitude(double aLongitude) {
        mLongitude = aLongitude;
    }

    /**
     * Set longitude in whole degrees.
     *
     * @param aLongitude Longitude in degrees.
     */
    public void setLongitude(int aLongitude) {
        mLongitude = aLongitude;
    }

    /**
     * Get latitude in integer E6 value.
     *
     * @return Latitude in E6 value.
     */
    public int getLatitudeE6() {
        // Casting truncates: 39.9088237 becomes 39908823.
        return (int) (mLatitude * 1E6);
    }

    /**
     * Set latitude in degrees as integer E6 value.
     *
     * @param aLatitude Latitude in degrees as E6 value.
     */
    public void setLatitudeE6(int aLatitude) {
        // Floating division: 39908823 becomes 39.908823.
        mLatitude = aLatitude / 1E6;
    }

    /**
     * Get longitude in degrees as integer E6 value.
     *
     * @return Longitude in E6 value
     */
    public int getLongitudeE6() {
        return (int) (mLongitude * 1E6);
    }

    /**
     * Set longitude in degrees as integer E6 value.
     *
     * @param aLongitude Longitude in E6 value
     */
    public void setLongitudeE6(int aLongitude) {
        mLongitude = aLongitude / 1E6;
    }
}
