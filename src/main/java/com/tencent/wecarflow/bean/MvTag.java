/*
 * Carries one MV tag as plain fields: its name, type, sort type and source info, each reached
 * through a getter and setter.
 */
package com.tencent.wecarflow.bean;

/**
 * MV资讯标签
 */

public class MvTag {
    private String source_info;
    private String tag_name;
    private String tag_type;
    private String sort_type;

    public String getSort_type() {
        return sort_type;
    }

    /**
     * The camel-case accessor pair reads and writes the snake-case source_info field; there is no
     * getSource_info.
     */
    public String getSourceInfo() {
        return source_info;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setSort_type(String sort_type) {
        this.sort_type = sort_type;
    }

    public void setSourceInfo(String source_info) {
        this.source_info = source_info;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }
}
