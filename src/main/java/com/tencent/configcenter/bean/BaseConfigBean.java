/*
 * Holds only the source code in the from field; a bean never given one through setFrom reports 0,
 * the built-in default.
 */
package com.tencent.configcenter.bean;

/**
 * What the cloud config beans share: where the parsed file came from (0 built-in default,
 * 1 public, 2 channel, 3 cloud).
 */
public class BaseConfigBean {
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
