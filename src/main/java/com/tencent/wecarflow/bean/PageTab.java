/*
 * A mutable tab bean. id and title are package-private with accessors, while count is public and
 * can only be set.
 */
package com.tencent.wecarflow.bean;

/**
 * A tab of a page (tab id and title from the server); count is the number the tab shows beside
 * its title, null when it shows none.
 */
public class PageTab {
    int id;
    String title;
    /**
     * Has no getter, so readers access the public field directly.
     */
    public String count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
