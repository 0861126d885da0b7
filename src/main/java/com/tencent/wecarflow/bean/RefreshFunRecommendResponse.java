/*
 * Response body that adds a single HiFi homepage module to the inherited base response fields.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.tencent.wecarflow.response.BaseResponseBean;

@Keep
public class RefreshFunRecommendResponse extends BaseResponseBean {

    public HiFiHomepageModule module;

}
