/*
 * Kept bean for a service entry. Gson maps cp_id to cpId, while icon and name bind by their field
 * names, and the getters and setters only read and store.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ServiceInfo {

    @SerializedName("cp_id")
    private int cpId;

    private String icon;

    private String name;

    public int getCpId() {
        return cpId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }
}
