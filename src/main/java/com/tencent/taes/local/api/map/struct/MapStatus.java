/*
 * Plain public fields; zoom and rotation stay 0 until set.
 */
package com.tencent.taes.local.api.map.struct;

/** The map's camera: centre, zoom and rotation. */
public class MapStatus {

    public LatLng center;
    public float zoom;
    public float rotation;
}
