/*
 * Registered via IInfoDispatchApi.registerStartStopEventListener; both start and stop arrive as
 * one WeCarStartStopEvent type.
 */
package com.tencent.taes.remote.api.infodispatcher.listener;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarStartStopEvent;

/** Hears navigation start and stop. */
public interface OnStartStopEventListener {

    void onStartStopEvent(WeCarStartStopEvent info);
}
