/*
 * Plain public fields, both null until the caller sets them.
 */
package com.tencent.taes.local.api.map.struct;

/** A place search: keyword and the point to search around. */
public class SearchOption {

    public String keyword;
    public LatLng center;
}
