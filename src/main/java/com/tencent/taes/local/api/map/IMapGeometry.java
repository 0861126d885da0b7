/*
 * Handle to a drawn shape, used to remove it or to show and hide it.
 */
package com.tencent.taes.local.api.map;

/** A line or area drawn on the map. */
public interface IMapGeometry {

    void remove();

    void setVisible(boolean visible);
}
