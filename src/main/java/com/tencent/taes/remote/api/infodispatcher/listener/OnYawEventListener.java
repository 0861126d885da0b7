/*
 * Registered via IInfoDispatchApi.registerYawEventListener; each departure arrives as a
 * WeCarYawEvent.
 */
package com.tencent.taes.remote.api.infodispatcher.listener;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarYawEvent;

/** Hears the car leave the planned route. */
public interface OnYawEventListener {

    void onYawEvent(WeCarYawEvent info);
}
