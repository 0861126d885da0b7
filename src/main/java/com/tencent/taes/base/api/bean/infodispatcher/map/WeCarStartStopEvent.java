/*
 * Holds one navigation start or stop with its two end nodes, which stay null unless filled in.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/** Navigation start (eventType 1) or stop (2, -1 abnormal): destination, mode, real or simulated. */
public class WeCarStartStopEvent extends WeCarBaseBean {

    public int eventType;
    public int mode;
    public boolean isRealNavi;
    public WeCarRoutePoiNode startNode;
    public WeCarRoutePoiNode endNode;
}
