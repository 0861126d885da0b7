/*
 * Request body holding only an area serial id, which is assigned before init() runs.
 */
package com.tencent.wecarflow.network.bean.contentarea;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * <p>
 * QQ音乐数字专辑下的单曲接口
 *
 *
 */
public class ContentBandRollOutRequestBean extends TaaBaseRequestBean {

    //唯一id
    public int area_serial_id;

    public ContentBandRollOutRequestBean(int areaId) {
        this.area_serial_id = areaId;
        init();
    }
}
