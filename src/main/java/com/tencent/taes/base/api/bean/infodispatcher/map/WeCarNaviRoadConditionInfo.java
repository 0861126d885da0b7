/*
 * Holds a route's length and duration as two plain integers, zero until filled.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/** The route's total length (metres) and expected travel time (seconds). */
public class WeCarNaviRoadConditionInfo extends WeCarBaseBean {

    public int routeTotalLen;
    public int etaTime;
}
