/*
 * Handle to an added layer, used to remove it or to show and hide it.
 */
package com.tencent.taes.local.api.map;

/** A layer of items added to the map. */
public interface IMapLayer {

    void remove();

    void setVisible(boolean visible);
}
