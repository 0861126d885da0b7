/*
 * Request body with an area_serial_id, a user id and a position. longitude and latitude are
 * inherited fields, and all are set before init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class ContentBandRollOutRequestBean extends TaaBaseRequestBean {
    public int area_serial_id;


    public ContentBandRollOutRequestBean(int area_serial_id, String userid, String longitude, String latitude) {
        this.area_serial_id = area_serial_id;
        this.userid = userid;
        this.longitude = longitude;
        this.latitude = latitude;

        init();
    }

}
