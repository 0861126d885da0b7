package com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.widget;

import com.tencent.wecarspeech.fusionsdk.sdk.view.model.SelectableItem;
import com.tencent.wecarspeech.fusionsdk.sdk.view.model.SelectableSrData;

/**
 * Page and item indexes are passed in pairs, the item index counting within its page.
 */
public interface IMultiPageWidget<E extends SelectableItem, T extends SelectableSrData<E>> {

    /**
     * 获取总共分了多少页
     *
     * @return 页数
     */
    int getPageCount();

    /**
     * 获取当前正在展示的页码
     *
     * @return 页码
     */
    int getCurrentPage();

    /**
     * 获取当前Page实际显示的item的数目
     *
     * @return 当前页Item的数目
     */
    int getCurrentVisibleItemCount();

    /**
     * 获取一个item对象
     *
     * @param pageIndex 页码
     * @param index     对应页中的item index
     * @return item类型
     */
    E getItem(int pageIndex, int index);

    /**
     * 设置一个item被选中
     *
     * @param pageIndex 页码
     * @param index     对应页中的item index
     */
    void setItemSelected(int pageIndex, int index);

    /**
     * 过滤筛选
     *
     * @param pageIndex    页码
     * @param selectedList 保留item的index
     */
    void setItemsFiltered(int pageIndex, int[] selectedList);

    /**
     * 显示第几页
     *
     * @param pageIndex 页码
     */
    void setCurrentPage(int pageIndex);
}
