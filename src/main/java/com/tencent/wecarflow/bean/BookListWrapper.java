/*
 * Holds one page of reading-history book entries together with its offset and total count, and
 * overrides the parent's paging accessors. toString adds the book ids for logging.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class BookListWrapper extends HistoryDataWrapper {
    List<HistoryBookItemBean> itemList;
    int offset;
    int totalCount;

    public List<HistoryBookItemBean> getHistoryBookList() {
        return itemList;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    public void setHistoryBookList(List<HistoryBookItemBean> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Expects itemList to be non-null. Each id is followed by ", " with no separator before
        // the first one, so ids b1 and b2 with offset 0 and total 2 end the string as "offset: 0,
        // totalCount: 2b1, b2, ".
        for (HistoryBookItemBean itemBean : itemList) {
            sb.append(itemBean.getBook_id());
            sb.append(", ");
        }
        return super.toString() + ", offset: " + offset + ", totalCount: " + totalCount + sb.toString();
    }
}
