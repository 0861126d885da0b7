/*
 * Describes one stock line with four text fields and value equality, so equal items compare and
 * hash alike in sets and maps.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map.homecard;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

/** One stock of the stock card: code, name, price and change. */
public class WeCarStockCardItemInfo extends WeCarBaseBean {

    public String code;
    public String name;
    public String price;
    public String change;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarStockCardItemInfo)) return false;
        WeCarStockCardItemInfo that = (WeCarStockCardItemInfo) o;
        // All four fields go through the null-safe helper, so two items whose fields are all null
        // are equal.
        return equals(code, that.code) && equals(name, that.name) && equals(price, that.price)
                && equals(change, that.change);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields equals compares, keeping equal items in one hash bucket.
        return Objects.hash(code, name, price, change);
    }
}
