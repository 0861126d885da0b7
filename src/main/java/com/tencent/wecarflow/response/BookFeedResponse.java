/*
 * Audiobook feed page for one category: items from "itemlist" plus offset and total, with @Keep
 * keeping the class under code shrinking.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BookFeedItem;

import java.util.List;

/**
 * <p>解释：有声书 分类下 列表回包 实体
 */
@Keep
public class BookFeedResponse extends BaseResponseBean {
    @SerializedName("itemlist")
    private List<BookFeedItem> list;

    private int offset;
    private int total;

    public List<BookFeedItem> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Adds a non-empty item check to the error-code test, so a successful reply with an empty
     * itemlist counts as having no data; isSuccess still looks at errcode alone.
     */
    @Override
    public boolean hasData() {
        return super.hasData() && list != null && !list.isEmpty();
    }

    public void setList(List<BookFeedItem> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
