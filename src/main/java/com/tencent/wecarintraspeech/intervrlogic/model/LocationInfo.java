/*
 * Gson-mapped city name and current Position; toObject builds the same "cityName" and "curPos"
 * keys by hand.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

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
        // "curPos" is left out when no position is set, but a null city name is still written as a
        // JSON null.
        if (mPosition != null) object.add("curPos", mPosition.toObject());
        return object;
    }
}
