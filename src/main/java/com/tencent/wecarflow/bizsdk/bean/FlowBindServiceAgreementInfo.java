/*
 * Named agreement link with day and night URLs; Gson also fills urlNight from the url_night key.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowBindServiceAgreementInfo implements Serializable {
    public String name;
    public String url;
    @SerializedName(value = "urlNight", alternate = "url_night")
    public String urlNight;
}
