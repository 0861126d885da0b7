/*
 * A broadcast tab that adds the constant id value "0" as ID_LOCAL and prints its id and title
 * through the inherited TabBean getters.
 */
package com.tencent.wecarflow.net.network.bean.broadcast;

import android.support.annotation.NonNull;

import com.tencent.wecarflow.bean.TabBean;
public class BroadcastTabBean extends TabBean {
    public static final String ID_LOCAL = "0";

    @NonNull
    @Override
    public String toString() {
        return super.toString() + ", "
                + "id: " + getId() + ", "
                + "title: "+ getTitle();
    }
}
