/*
 * Plain public fields; isNavigating is false and destination null by default.
 */
package com.tencent.taes.local.api.map.struct;

/** Whether the map is navigating, and towards where. */
public class NaviStatus {

    public boolean isNavigating;
    public String destination;
}
