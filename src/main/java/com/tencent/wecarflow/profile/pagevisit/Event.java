/*
 * Holds one timestamped page-visit event made of a type string, a time, free-form extra text and a
 * flag; the TYPE_ constants name the known kinds, but the constructor accepts any string. Type,
 * time and extra are fixed at construction. Only the flag can change: it starts as FLAG_NORMAL and
 * callers set it through setFlag, for example to FLAG_MANUAL_DONE.
 */
package com.tencent.wecarflow.profile.pagevisit;

import com.tencent.taes.base.api.INoProguard;

public final class Event implements INoProguard {

    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_MANUAL_DONE = 1;

    public static final String TYPE_PAGE_JUMP = "TYPE_PAGE_JUMP";
    public static final String TYPE_PAGE_ENGINE_CREATE = "TYPE_PAGE_ENGINE_CREATE";
    public static final String TYPE_PAGE_ENGINE_BUNDLE_LOAD = "TYPE_PAGE_ENGINE_BUNDLE_LOAD";
    public static final String TYPE_PAGE_JS_ENTER = "TYPE_PAGE_JS_ENTER";
    public static final String TYPE_PAGE_FRAGMENT_CREATE = "TYPE_PAGE_FRAGMENT_CREATE";
    public static final String TYPE_PAGE_FRAGMENT_SHOW = "TYPE_PAGE_FRAGMENT_SHOW";
    public static final String TYPE_PAGE_SHOW_ANDROID = "TYPE_PAGE_SHOW_ANDROID";
    public static final String TYPE_PAGE_SHOW = "TYPE_PAGE_SHOW";
    public static final String TYPE_PAGE_DONE = "TYPE_PAGE_DONE";
    public static final String TYPE_PAGE_WILL_DONE = "TYPE_PAGE_WILL_DONE";

    public static final String TYPE_DATA_REQUEST = "TYPE_DATA_REQUEST";
    public static final String TYPE_DATA_GOT = "TYPE_DATA_GOT";
    public static final String TYPE_REQUEST_SENT = "TYPE_REQUEST_SENT";
    public static final String TYPE_REQUEST_GOT = "TYPE_REQUEST_GOT";

    public static final String TYPE_USER_TOUCH = "TYPE_USER_TOUCH";
    public static final String TYPE_ANIMATION_DOING = "TYPE_ANIMATION_DOING";
    public static final String TYPE_ANIMATION_LISTVIEW_DOING = "TYPE_ANIMATION_LISTVIEW_DOING";

    /**
     * Separator for joining several values inside one extra string; Event itself never splits or
     * joins on it.
     */
    public static final String EXTRA_SEPARATER = "|";

    private String mType;
    private long mTime;
    private String mExtra;
    private int mFlag;

    /**
     * time is stored as given, with no unit or range check, and flag always starts at FLAG_NORMAL.
     */
    public Event(String type, long time, String extra) {
        mType = type;
        mTime = time;
        mExtra = extra;
        mFlag = FLAG_NORMAL;
    }

    public String getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

    public String getExtra() {
        return mExtra;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    @Override
    public String toString() {
        // Renders all four fields, so a show event at time 1000 with a null extra prints as
        // Event(type=TYPE_PAGE_SHOW, time=1000, extra=null, flag=0).
        return "Event(" + "type=" + getType() + ", time=" + getTime() + ", extra=" + getExtra() + ", flag=" + getFlag() + ")";
    }

}
