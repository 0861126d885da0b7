/*
 * Declares two argument-less callbacks for navigation starting and ending.
 */
package com.tencent.taes.base.api.listener.infodispatcher;

/** Hears the navigation start and stop. */
public interface WeCarStartStopEventListener {

    void onNaviStart();

    void onNaviStop();
}
