/*
 * Holds the recharge page URL and the activity id from a reply; without @SerializedName, Gson
 * matches the field names activity_id and recharge_h5_url to the JSON keys directly.
 */
package com.tencent.wecarflow.response;

public class GetRechargeH5UrlResponse extends BaseResponseBean {
    private String activity_id;
    private String recharge_h5_url;

    public String getActivity_id() {
        return this.activity_id;
    }

    public String getRecharge_h5_url() {
        return this.recharge_h5_url;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setRecharge_h5_url(String recharge_h5_url) {
        this.recharge_h5_url = recharge_h5_url;
    }
}
