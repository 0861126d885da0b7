/*
 * String constants naming feed categories (detail, radio, book, music, search, news, recommend,
 * broadcast); the class holds no state and only groups these values.
 */
package com.tencent.wecarflow.network.bean;

public class FeedType {
    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_BROADCAST = "broadcast";
}
