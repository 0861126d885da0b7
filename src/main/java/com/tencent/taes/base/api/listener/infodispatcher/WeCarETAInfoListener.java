/*
 * Declares one callback taking the distance and time left.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

/** Hears the remaining distance and time of the navigation. */
public interface WeCarETAInfoListener {

    void onETAInfo(int remainDistance, int remainTime);
}
