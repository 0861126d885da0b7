/*
 * Registered through IInfoDispatchApi.registerETAInfoListener; each change arrives as a
 * WeCarEtaInfo.
 */
package com.tencent.taes.remote.api.infodispatcher.listener;

import com.tencent.taes.base.api.bean.infodispatcher.map.WeCarEtaInfo;

/** Hears the remaining distance and time change. */
public interface OnETAInfoListener {

    void onETAInfoChanged(WeCarEtaInfo info);
}
