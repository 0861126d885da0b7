/*
 * Registered through IInfoDispatchApi.registerNaviRoadConditionInfoListener; each update arrives
 * as a WeCarNaviRoadConditionInfo.
 */
package com.tencent.taes.remote.api.infodispatcher.listener;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarNaviRoadConditionInfo;

/** Hears the route's length and travel time. */
public interface OnNaviRoadConditionInfoListener {

    void onNaviRoadConditionInfo(WeCarNaviRoadConditionInfo info);
}
