/*
 * Holds four alternative stream address strings with getters and setters, and reports whether all
 * of them are missing.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import android.text.TextUtils;

public class PlayUrl {
    private String aac24;
    private String aac64;
    private String ts24;
    private String ts64;

    public String getAac24() {
        return aac24;
    }

    public String getAac64() {
        return aac64;
    }

    public String getTs24() {
        return ts24;
    }

    public String getTs64() {
        return ts64;
    }

    public void setAac24(String aac24) {
        this.aac24 = aac24;
    }

    public void setAac64(String aac64) {
        this.aac64 = aac64;
    }

    public void setTs24(String ts24) {
        this.ts24 = ts24;
    }

    public void setTs64(String ts64) {
        this.ts64 = ts64;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this returns true only when all four
     * are null or "". Setting just ts64 makes it false.
     */
    public boolean isEmptyUrl() {
        return TextUtils.isEmpty(aac24)
                && TextUtils.isEmpty(aac64)
                && TextUtils.isEmpty(ts24)
                && TextUtils.isEmpty(ts64);
    }
}
