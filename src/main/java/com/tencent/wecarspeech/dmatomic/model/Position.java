/*
 * Gson model of a coordinate with latitude, longitude and altitude as doubles. LocationInfo nests
 * it under curPos.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class Position {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("lat")
    public double mLat;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("lng")
    public double mLng;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("alt")
    public double mAlt;

    /**
     * Fields stay 0.0 until setPosition runs, so an unset Position serializes as lat, lng and alt
     * all 0.0.
     */
    public Position() {
    }

    public void setPosition(double lat, double lng, double alt) {
        mLat = lat;
        mLng = lng;
        mAlt = alt;
    }

    public JsonObject toObject() {
        JsonObject obj = new JsonObject();
        obj.addProperty("lat", mLat);
        obj.addProperty("lng", mLng);
        obj.addProperty("alt", mAlt);
        return obj;
    }
}
