/*
 * Splits a list into fixed-size pages and gives page counts and start offsets. pageSize must be
 * positive, because zero makes the division throw ArithmeticException.
 */
package com.tencent.wecarflow.utils;

import java.util.List;

public class Paginator {

    private int pageSize;

    public Paginator(int pageSize) {
        this.pageSize = pageSize;
    }

    public <T> int getPageCount(List<T> allData) {
        int pageCount = 0;
        pageCount = allData.size()/pageSize;
        if (allData.size()%pageSize > 0) {
            pageCount++;
        }
        return pageCount;
    }

    /**
     * Example with pageSize 10 and 25 items: there are 3 pages, page 2 starts at 20, and page 3
     * returns -1. An empty list gives -1 for every page.
     */
    public int getPageStartIndex(List<?> allData, int page) {
        int pageCount = getPageCount(allData);
        if (page < 0 || page >= pageCount) {
            return -1;
        }

        return page * pageSize;
    }
}
