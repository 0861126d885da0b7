/*
 * Gson-mapped latitude, longitude and altitude. toObject writes the same keys by hand. The fields
 * are primitive doubles, so an unset position reads and writes as 0.0 for each coordinate rather
 * than being omitted.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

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

    /**
     * Sets all three coordinates in one call with no range check.
     */
    public void setPosition(double lat, double lng, double alt) {
        this.mLat = lat;
        this.mLng = lng;
        this.mAlt = alt;
    }

    public JsonObject toObject() {
        JsonObject object = new JsonObject();
        object.addProperty("lat", mLat);
        object.addProperty("lng", mLng);
        object.addProperty("alt", mAlt);
        return object;
    }
}
