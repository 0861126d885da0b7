/*
 * A mutable base bean of three strings. id and title have getters and setters, while source_info
 * can only be read.
 */
package com.tencent.wecarflow.bean;

/**
 * A category or tab from the server: its id, title and source info, the base of the category and
 * details beans.
 */
public class TabBean {
    String id;
    String title;
    /**
     * Has no setter, so it is filled only through the package-private field, for example by Gson,
     * using the field name as the key.
     */
    String source_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSourceInfo() {
        return source_info;
    }
}
