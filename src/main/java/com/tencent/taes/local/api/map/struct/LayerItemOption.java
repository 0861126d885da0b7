/*
 * Plain data holder: a position and an icon URL, both public and possibly null.
 */
package com.tencent.taes.local.api.map.struct;

/** An item of a map layer: where it stands and its icon. */
public class LayerItemOption {

    public LatLng position;
    public String iconUrl;
}
