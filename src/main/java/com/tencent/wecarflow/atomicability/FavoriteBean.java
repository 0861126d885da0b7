/*
 * Gson-mapped favourite state: the JSON keys isFavored and ids bind to the fields favored and ids.
 */
package com.tencent.wecarflow.atomicability;

import com.google.gson.annotations.SerializedName;

public class FavoriteBean {
    @SerializedName("isFavored")
    public boolean favored;
    @SerializedName("ids")
    public String ids;
}
