/*
 * Two nested callback interfaces, for a click and a long click, each receiving the LatLng of the
 * tapped point.
 */
package com.tencent.taes.local.api.map;

import com.tencent.taes.local.api.map.struct.LatLng;

/** Taps on the map. */
public interface IMapGestureListener {

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }
}
