/*
 * Pairs a keyword with either a text label or a count.
 */
package com.tencent.wecarflow.newui.personcenter;

public class ItemInfo {
    private String keyword;
    private String label;
    private int count;

    public ItemInfo(String keyword, String label) {
        this.keyword = keyword;
        this.label = label;
    }

    /**
     * The unset field keeps its default: label stays null here, and count stays 0 in the other
     * constructor.
     */
    public ItemInfo(String keyword, int count) {
        this.keyword = keyword;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getCount() {
        return count;
    }
}
