/*
 * Empty interface with no members, so implementers have nothing to define.
 */
package com.tencent.taes.location.impl.listener;

public interface Marker {
}
