/*
 * Set through setIGetSkinMode; without one, isDaySkin assumes day.
 */
package com.tencent.taes.framework.interfaces;

/** Tells the framework's dialogs whether the app shows its day skin. */
public interface IGetSkinMode {

    boolean isDay();
}
