/*
 * Holds the descriptor of one home card: group, name and type with their descriptions, layout
 * type, jump target, icon, titles, extras and a baseData payload kept as a String. equals,
 * hashCode and toString all cover the same fifteen fields, giving the class full value semantics
 * over its public, mutable state. Because baseData is a plain String, equality compares its text
 * only.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarHomeCardInfo extends WeCarBaseBean {
    public String cardGroup;
    public String cardGroupDesc;
    public String cardName;
    public String cardDesc;
    public String cardType;
    public String cardTypeDesc;
    public int cardLayoutType;
    public int jumpType;
    public String jumpId;
    public String jumpPath;
    public String icon;
    public String title;
    public String subTitle;
    public String extras;
    /**
     * Compared and hashed as text, so two payloads that differ only in whitespace make the cards
     * unequal.
     */
    public String baseData;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarHomeCardInfo)) return false;
        WeCarHomeCardInfo that = (WeCarHomeCardInfo) o;
        // Objects.equals lets any of the thirteen String fields be null; a null title equals only
        // another null title.
        return  cardLayoutType == that.cardLayoutType &&
                jumpType == that.jumpType &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(cardGroup, that.cardGroup) &&
                Objects.equals(cardGroupDesc, that.cardGroupDesc) &&
                Objects.equals(cardName, that.cardName) &&
                Objects.equals(cardDesc, that.cardDesc) &&
                Objects.equals(cardType, that.cardType) &&
                Objects.equals(cardTypeDesc, that.cardTypeDesc) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(title, that.title) &&
                Objects.equals(subTitle, that.subTitle) &&
                Objects.equals(baseData, that.baseData) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, so equal cards always hash alike. A
        // field changed after the card becomes a HashSet element or HashMap key leaves it under a
        // stale hash.
        return Objects.hash(cardGroup, cardGroupDesc, cardName, cardDesc, cardType, cardTypeDesc, cardLayoutType,
                jumpType, jumpId, jumpPath, icon, title, subTitle, baseData ,extras);
    }

    @Override
    public String toString() {
        // cardLayoutType and jumpType are printed inside quotes although they are ints (for
        // example cardLayoutType='2'), while cardDesc and cardType are printed without quotes.
        return "WeCarHomeCardInfo{" +
                "cardGroup='" + cardGroup + '\'' +
                ", cardGroupDesc='" + cardGroupDesc + '\'' +
                ", cardName='" + cardName + '\'' +
                ", cardDesc=" + cardDesc +
                ", cardType=" + cardType +
                ", cardTypeDesc='" + cardTypeDesc + '\'' +
                ", cardLayoutType='" + cardLayoutType + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", baseData='" + baseData + '\'' +
                ", extras='" + extras + '\'' +
                '}';
    }
}
