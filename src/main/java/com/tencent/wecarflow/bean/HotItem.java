/*
 * Holds one hot-list entry, a name, a cover and a source info string, with a toString for logging.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class HotItem {
    private String name;
    private String cover;

    /**
     * The annotation maps the snake_case source_info key onto this camelCase field.
     */
    @SerializedName("source_info")
    private String sourceInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    /**
     * Wraps each field in single quotes, and a null field prints as the text null, for example
     * HotItem{name='a', cover='null', sourceInfo='x'}.
     */
    @Override
    public String toString() {
        return "HotItem{" +
                "name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", sourceInfo='" + sourceInfo + '\'' +
                '}';
    }
}
