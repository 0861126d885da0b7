/*
 * Plain field holder; unlike LocationBean, it is not Parcelable.
 */
package com.tencent.taes.remote.api.location.bean;

/** The administrative area of the last valid position. */
public class LocationDistrict {

    public int type;
    public int cityID;
    public int districtID;
    public String name;
}
