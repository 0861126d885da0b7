/*
 * Request body asking to roll out one content band, identified by area serial id, for a user. The
 * constructor calls init() after setting both values.
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class ContentBandRollOutRequestBean extends TaaBaseRequestBean {

    public int area_serial_id;

    public ContentBandRollOutRequestBean(int aired, String userId) {
        // The constructor parameter aired is what ends up in area_serial_id.
        this.area_serial_id = aired;
        this.userid = userId;
        init();
    }
}
