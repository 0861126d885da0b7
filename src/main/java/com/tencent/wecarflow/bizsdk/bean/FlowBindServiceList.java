/*
 * Response holding the list of linked services and a new-user flag; Gson reads each field from its
 * camelCase key or the shorter key in alternate.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;

import java.util.ArrayList;

/**
 * 已关联服务列表
 */
public class FlowBindServiceList extends BaseResponseBean {

    /**
     * 已关联服务列表
     */
    @SerializedName(alternate = "service", value = "serviceList")
    public ArrayList<FlowBindServiceListItemInfo> serviceList;

    /**
     * 是否新用户标记
     */
    @SerializedName(alternate = "newuser", value = "newUser")
    private int newUser;

    /**
     * newUser is private, so outside code reads and writes it only through this getter and setter;
     * Gson fills it from newUser or newuser.
     */
    public int getNewUser() {
        return newUser;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }
}
