/*
 * A broadcast tab category whose ID_LOCAL id is "0"; toString appends its id and title.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

public class BroadcastCategory extends TabBean {
    public static final String ID_LOCAL = "0";

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", id: " + getId() + ", title: " + getTitle();
    }
}
