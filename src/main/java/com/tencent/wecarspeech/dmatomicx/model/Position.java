/*
 * Holds latitude, longitude and altitude as doubles and writes them into a JsonObject under lat,
 * lng and alt, the same keys Gson uses.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class Position {
    @SerializedName("lat")
    public double mLat;

    @SerializedName("lng")
    public double mLng;

    @SerializedName("alt")
    public double mAlt;

    public void setPosition(double lat, double lng, double alt) {
        mLat = lat;
        mLng = lng;
        mAlt = alt;
    }

    public JsonObject toObject() {
        JsonObject object = new JsonObject();
        object.addProperty("lat", mLat);
        object.addProperty("lng", mLng);
        object.addProperty("alt", mAlt);
        return object;
    }
}
