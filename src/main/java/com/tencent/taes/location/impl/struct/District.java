/*
 * Holds a district's type, its province, city and district codes and names, and its center point;
 * toString prints every field for logs.
 */
package com.tencent.taes.location.impl.struct;

/** An administrative district: its codes, names and center point. A code of 0 means unknown. */
public class District {
    public int type;
    public int provinceID;
    public int cityID;
    public int districtID;
    public String name;
    public String provinceName;
    public String cityName;
    public String districtName;
    public LatLng centerPoint;

    @Override
    public String toString() {
        // A null name or centerPoint prints as "null"; centerPoint otherwise prints through
        // LatLng's own toString.
        return "District{type=" + type + ", provinceID=" + provinceID + ", cityID=" + cityID
                + ", districtID=" + districtID + ", name=" + name + ", provinceName=" + provinceName
                + ", cityName=" + cityName + ", districtName=" + districtName + ", centerPoint=" + centerPoint + "}";
    }
}
