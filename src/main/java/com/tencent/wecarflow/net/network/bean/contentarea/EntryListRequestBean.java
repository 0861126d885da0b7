/*
 * Request body for the entry list of a content area. It carries only an area serial id and never
 * sets userid before calling init().
 */
package com.tencent.wecarflow.net.network.bean.contentarea;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class EntryListRequestBean extends TaaBaseRequestBean {

    public int area_serial_id;

    public EntryListRequestBean(int areaSerialId) {
        this.area_serial_id = areaSerialId;
        init();
    }
}
