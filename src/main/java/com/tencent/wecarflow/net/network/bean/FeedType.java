/*
 * String tags for feed and content kinds, from mixed to recommend. They are String constants, so
 * code that matches against them should compare with equals rather than ==.
 */
package com.tencent.wecarflow.net.network.bean;

public class FeedType {

    public static final String MIXED = "mixed";

    public static final String TYPE_NEWS = "news";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_MUSIC = "music";

    public static final String TYPE_BOOK = "book";

    public static final String TYPE_DETAIL = "detail";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_RECOMMEND = "recommend";
}
