/*
 * Request body for the entry list of a collection page, holding only an area serial id assigned
 * before init().
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * <p>
 * 合辑聚合页下的入口列表
 *
 *
 */
public class EntryListRequestBean extends TaaBaseRequestBean {

    public int area_serial_id;

    public EntryListRequestBean(int areaId) {
        this.area_serial_id = areaId;
        init();
    }
}
