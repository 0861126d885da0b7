/*
 * Represents one entry of a gas station list card: distance, icon, name, two tag lists, uid and
 * jump data. equals covers nine of the ten fields and leaves out uid, so two entries with
 * different uid but identical other fields are equal. hashCode uses five of the compared fields,
 * and toString omits tags and uid.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarGasPoiListCardBaseData extends WeCarBaseBean {

    /**
     * Stored and compared as a String, so equality is textual rather than numeric: "1.2" and
     * "1.20" differ.
     */
    public String distance;
    public String jumpId;
    public String jumpPath;
    public int pagetype;
    public String icon;
    public String name;
    public List<String> richTags;
    public List<String> tags;
    public String uid;
    public String extras;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarGasPoiListCardBaseData)) return false;
        WeCarGasPoiListCardBaseData that = (WeCarGasPoiListCardBaseData) o;
        // richTags and tags are both compared with List.equals, so the same tags in a different
        // order make the entries unequal.
        return  pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(distance, that.distance) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(name, that.name) &&
                Objects.equals(richTags, that.richTags) &&
                Objects.equals(tags, that.tags) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // Only jumpId, jumpPath, pagetype, distance and extras feed the hash. Entries differing
        // only in icon, name or the tag lists share a hash and are told apart by equals.
        return Objects
                .hash(jumpId, jumpPath, pagetype, distance, extras);
    }

    @Override
    public String toString() {
        return "WeCarGasPoiListCardBaseData{" +
                "distance='" + distance + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", icon=" + icon +
                ", name=" + name +
                ", richTags=" + richTags +
                ", extras='" + extras + '\'' +
                '}';
    }
}
