/*
 * Holds a city name and an optional Position, and builds a JSON object with cityName and, when a
 * position is set, curPos.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class LocationInfo {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("cityName")
    public String mCityName;
    @SuppressWarnings("WeakerAccess")
    @SerializedName("curPos")
    public Position mPosition;

    public LocationInfo() {
    }

    /**
     * Stores the given Position reference itself, so later changes to that object show up in
     * toObject output.
     */
    public void setLocation(String cityName, Position mPosition) {
        mCityName = cityName;
        this.mPosition = mPosition;
    }

    public JsonObject toObject() {
        JsonObject obj = new JsonObject();
        obj.addProperty("cityName", mCityName);
        // Without a position, the JSON holds only cityName and leaves out curPos instead of
        // writing it as null.
        if (mPosition == null) {
            return obj;
        }
        JsonObject pos = mPosition.toObject();
        obj.add("curPos", pos);
        return obj;
    }
}
