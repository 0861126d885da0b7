/*
 * A mutable paging base holding two ints, both protected so subclasses can read and write them
 * directly.
 */
package com.tencent.wecarflow.bean;

/**
 * Base of the wrappers that hold one page of a history list: the page's offset and the list's
 * total count.
 */
public class HistoryDataWrapper {
    /**
     * Both values start at 0, so an unset wrapper reports offset 0 and a total of 0.
     */
    protected int offset;

    protected int totalCount;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
