package com.tencent.wecarspeech.fusionsdk.sdk.view.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Paged data source; getItemSize gives the page size that callers use to work out each startIndex
 * and endIndex.
 */
@Keep
public interface SelectableSrData<E> {

    /**
     * 获取当前page的数据
     *
     * @param startIndex 数据起始索引
     * @param endIndex   数据结束索引
     * @return 分页数据
     */
    List<E> getData(int startIndex, int endIndex);

    /**
     * 单页的数据量
     *
     * @return 单页的数据量
     */
    int getItemSize();
}
