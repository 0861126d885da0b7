/*
 * Declares one callback that receives the stop reached as a route node.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarRoutePoiNode;
/** Hears the car arrive at a navigation stop. */
public interface WeCarArriveEventListener {

    void onArrive(WeCarRoutePoiNode poiNode);
}
