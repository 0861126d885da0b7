/*
 * Carries one integer describing an off-route event; it defaults to zero.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/** The car left the planned route (eventType says how the route was replanned). */
public class WeCarYawEvent extends WeCarBaseBean {

    public int eventType;
}
