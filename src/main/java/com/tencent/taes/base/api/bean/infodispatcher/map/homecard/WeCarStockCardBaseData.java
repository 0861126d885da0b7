/*
 * Holds a stock card: a dataType code, a pagetype, jump data and a list of WeCarStockCardItemInfo
 * entries. equals, hashCode and toString each cover all six fields. Under the standard List
 * contract, the list's part depends on the element type's own equals, hashCode and toString.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.List;
import java.util.Objects;

public class WeCarStockCardBaseData extends WeCarBaseBean {

    public int dataType;
    public String jumpId;
    public String jumpPath;
    /**
     * Compared pairwise, in order, by List.equals, so reordering entries or adding one makes the
     * cards unequal; null equals only null.
     */
    public List<WeCarStockCardItemInfo> stockListBaseinfos;
    public int pagetype;
    public String extras;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarStockCardBaseData)) return false;
        WeCarStockCardBaseData that = (WeCarStockCardBaseData) o;
        return  dataType == that.dataType &&
                pagetype == that.pagetype &&
                Objects.equals(jumpId, that.jumpId) &&
                Objects.equals(jumpPath, that.jumpPath) &&
                Objects.equals(stockListBaseinfos, that.stockListBaseinfos) &&
                Objects.equals(extras, that.extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataType, jumpId, jumpPath, pagetype, stockListBaseinfos, extras);
    }

    @Override
    public String toString() {
        // dataType is printed inside quotes although it is an int, for example dataType='1'.
        return "WeCarStockCardBaseData{" +
                "dataType='" + dataType + '\'' +
                ", jumpId='" + jumpId + '\'' +
                ", jumpPath='" + jumpPath + '\'' +
                ", pagetype=" + pagetype +
                ", stockListBaseinfos=" + stockListBaseinfos +
                ", extras='" + extras + '\'' +
                '}';
    }
}
