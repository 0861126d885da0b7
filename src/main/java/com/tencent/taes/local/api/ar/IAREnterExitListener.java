/*
 * Two callbacks: one when the AR view opens and one when it closes.
 */
package com.tencent.taes.local.api.ar;

/** Hears the AR view open and close. */
public interface IAREnterExitListener {

    void onAREnter();

    void onARExit();
}
