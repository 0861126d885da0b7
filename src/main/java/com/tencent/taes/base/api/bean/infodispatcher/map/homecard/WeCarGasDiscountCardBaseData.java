/*
 * Describes a gas discount card: price text, guide picture and words, rich tags, a place name and
 * a jump target. equals compares nine of the eleven fields and skips price and title, so two cards
 * differing only in those count as equal. hashCode draws on five of the compared fields, which
 * keeps equal objects in the same bucket. toString also leaves out price and title.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarGasDiscountCardBaseData extends WeCarBaseBean {

    public String discountPrice;
    public String jumpId;
    public String jumpPath;
    public int pagetype;
    public String guidePic;
    public String guideWord;
    public String price;
    /**
     * Compared element by element, in order, through List.equals; a null list matches only null.
     */
    public List<String> richTags;
    public String title;
    public String poiName;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarGasDiscountCardBaseData)) return false;
        WeCarGasDiscountCardBaseData that = (WeCarGasDiscountCardBaseData) o;
        // pagetype is the only primitive here. Every other check uses Objects.equals, which
        // accepts null on either side.
        return  pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(discountPrice, that.discountPrice) &&
                Objects.equals(guidePic, that.guidePic) &&
                Objects.equals(guideWord, that.guideWord) &&
                Objects.equals(richTags, that.richTags) &&
                Objects.equals(poiName, that.poiName) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        // guidePic, guideWord, richTags and poiName affect equality but not the hash. Cards
        // differing only in those collide but remain unequal.
        return Objects
                .hash(jumpId, jumpPath, pagetype, discountPrice, extras);
    }

    @Override
    public String toString() {
        return "WeCarGasDiscountCardBaseData{" +
                "discountPrice='" + discountPrice + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", guidePic=" + guidePic +
                ", guideWord=" + guideWord +
                ", richTags=" + richTags +
                ", poiName=" + poiName +
                ", extras='" + extras + '\'' +
                '}';
    }
}
