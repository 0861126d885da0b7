/*
 * Holds a city name and an optional position, and builds a JsonObject whose keys match the
 * @SerializedName names.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class LocationInfo {
    @SerializedName("cityName")
    public String mCityName;

    @SerializedName("curPos")
    public Position mPosition;

    public void setLocation(String cityName, Position position) {
        mCityName = cityName;
        mPosition = position;
    }

    public JsonObject toObject() {
        JsonObject object = new JsonObject();
        object.addProperty("cityName", mCityName);
        // When no position is set, curPos is left out of the object entirely rather than written
        // as null.
        if (null != mPosition) {
            object.add("curPos", mPosition.toObject());
        }
        return object;
    }
}
