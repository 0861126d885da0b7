/*
 * Adds one page of book feed items to LikeDataWrapper, which supplies offset and totalCount;
 * toString joins those with every book id.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 功能描述 最爱听书列表
 * <p>
 */
public class LikeBookWrapper extends LikeDataWrapper{
    private List<BookFeedItem> bookLists;
    public List<BookFeedItem> getBookLists() {
        return bookLists;
    }

    public void setBookLists(List<BookFeedItem> bookLists) {
        this.bookLists = bookLists;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // bookLists must be set before toString runs, because the loop dereferences it. Each id
        // gets a trailing ", ", and the first id runs straight on after totalCount.
        for(BookFeedItem item:bookLists){
            builder.append(item.getBookId());
            builder.append(", ");
        }
        return super.toString() +
            ", offset: " + offset +
            ", totalCount: " + totalCount +
            builder.toString();
    }
}
