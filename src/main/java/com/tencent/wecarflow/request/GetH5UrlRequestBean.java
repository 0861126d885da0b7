/*
 * Asks for an H5 URL for a card, sending the user id with card type, card id and landing page
 * before init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetH5UrlRequestBean extends TaaBaseRequestBean {
    String card_type;
    String card_id;
    String landing_page;

    public GetH5UrlRequestBean(String userid, String card_type, String card_id, String landing_page) {
        this.userid = userid;
        this.card_type = card_type;
        this.card_id = card_id;
        this.landing_page = landing_page;
        init();
    }
}
