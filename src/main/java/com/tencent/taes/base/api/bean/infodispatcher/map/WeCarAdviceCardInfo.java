/*
 * Holds one advice card's text, weather, route type, cover image, jump target, tags and extras as
 * public fields, and gives it value semantics: equality and hashing cover all thirteen fields, and
 * toString lists each one.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarAdviceCardInfo extends WeCarBaseBean {
    //文案内容
    public String content;
    //详细文案内容
    public String subContent;
    //路况描述
    public String trafficDesc;
    //温度区间
    public String temperatureRange;
    //天气描述
    public String weatherDesc;
    //天气图标
    public String weatherIcon;
    //路线类型
    public int commuteType;
    //封面图片地址
    public String coverPic;
    //跳转唯一标识
    public String jumpId;
    //跳转路径
    public String jumpPath;
    //跳转类型
    public int jumpType;
    //标签列表
    public List<String> tags;
    //附加字段
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check rejects null and admits subclasses, so from this side a subclass
        // instance can equal a plain card with the same fields.
        if (!(o instanceof WeCarAdviceCardInfo)) return false;
        WeCarAdviceCardInfo that = (WeCarAdviceCardInfo) o;
        // Primitives compare with ==, the rest via null-safe Objects.equals, so two null contents
        // match; tags uses List.equals, so ["a","b"] differs from ["b","a"].
        return commuteType == that.commuteType && jumpType == that.jumpType && Objects.equals(content, that.content) && Objects.equals(subContent, that.subContent) && Objects.equals(trafficDesc, that.trafficDesc) && Objects.equals(temperatureRange, that.temperatureRange) && Objects.equals(weatherDesc, that.weatherDesc) && Objects.equals(weatherIcon, that.weatherIcon) && Objects.equals(coverPic, that.coverPic) && Objects.equals(jumpId, that.jumpId) && Objects.equals(jumpPath, that.jumpPath) && Objects.equals(tags, that.tags) && Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal cards always share a hash code;
        // change both together when adding a field.
        return Objects.hash(content, subContent, trafficDesc, temperatureRange, weatherDesc, weatherIcon, commuteType, coverPic, jumpId, jumpPath, jumpType, tags, extras);
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, so a null content prints as content='null', which
        // reads the same as the literal text null.
        return "WeCarAdviceCardInfo{" +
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
