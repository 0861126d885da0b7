/*
 * Broadcast tab that adds a tab id constant and a log string to the shared tab type.
 */
package com.tencent.wecarflow.network.bean.broadcast;

import android.support.annotation.NonNull;

import com.tencent.wecarflow.bean.TabBean;
public class BroadcastTabBean extends TabBean {

    public static final String ID_LOCAL = "0";

    // 日志
    @Override
    @NonNull
    public String toString() {
        // The log form is the base string followed by the id and title from the inherited getters.
        return super.toString() + ", id: " + getId() + ", title: " + getTitle();
    }

}
