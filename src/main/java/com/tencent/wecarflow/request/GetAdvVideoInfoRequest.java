/*
 * Holds card type, card id, landing page and source info strings for the ad video lookup, all
 * private and set only through the constructor before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取广告视频请求
 */
public class GetAdvVideoInfoRequest extends TaaBaseRequestBean {

    private String card_type;
    private String card_id;
    private String landing_page;
    private String source_info;

    public GetAdvVideoInfoRequest(String card_type, String card_id, String landing_page, String source_info) {
        this.card_type = card_type;
        this.card_id = card_id;
        this.landing_page = landing_page;
        this.source_info = source_info;
        init();
    }
}
