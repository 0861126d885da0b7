/*
 * Holds one advice card's display and jump data in public, mutable fields and gives it value
 * semantics. equals, hashCode and toString each cover all thirteen fields, so two instances that
 * match field by field are interchangeable as set members or map keys. Changing a field after the
 * instance is put into a hash-based collection leaves it under a hash that no longer matches.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarAdviceCardBaseData extends WeCarBaseBean {
    public String content;
    public String subContent;
    public String trafficDesc;
    public String temperatureRange;
    public String weatherDesc;
    public String weatherIcon;
    public int commuteType;
    public String coverPic;
    public String jumpId;
    public String jumpPath;
    public int jumpType;
    /**
     * Compared with List.equals, so order counts: tags ["a","b"] and ["b","a"] make two cards
     * unequal, and a null list equals only another null list.
     */
    public List<String> tags;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarAdviceCardBaseData)) return false;
        WeCarAdviceCardBaseData that = (WeCarAdviceCardBaseData) o;
        // The two ints are compared with ==. Every String goes through Objects.equals, which
        // treats two nulls as equal and null against non-null as unequal, so unset fields never
        // throw here.
        return  commuteType == that.commuteType &&
                jumpType ==that.jumpType &&
                Objects.equals(content, that.content) &&
                Objects.equals(subContent, that.subContent) &&
                Objects.equals(trafficDesc, that.trafficDesc) &&
                Objects.equals(temperatureRange, that.temperatureRange) &&
                Objects.equals(weatherDesc, that.weatherDesc) &&
                Objects.equals(weatherIcon, that.weatherIcon) &&
                Objects.equals(coverPic, that.coverPic) &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(tags, that.tags) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes commuteType and jumpType and folds all thirteen values in argument
        // order with a multiplier of 31. A null field contributes 0, and reordering the arguments
        // changes the result.
        return Objects.hash(content, subContent, trafficDesc, temperatureRange, weatherDesc, weatherIcon,
                commuteType, coverPic, jumpId, jumpPath, jumpType, tags, extras);
    }

    @Override
    public String toString() {
        return "WeCarAdviceCardBaseData{" +
                "content='" + content + '\'' +
                ", subContent='" + subContent + '\'' +
                ", trafficDesc='" + trafficDesc + '\'' +
                ", temperatureRange='" + temperatureRange + '\'' +
                ", weatherDesc='" + weatherDesc + '\'' +
                ", weatherIcon='" + weatherIcon + '\'' +
                ", commuteType=" + commuteType +
                ", coverPic='" + coverPic + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", jumpType=" + jumpType +
                ", tags=" + tags +
                ", extras='" + extras + '\'' +
                '}';
    }
}
