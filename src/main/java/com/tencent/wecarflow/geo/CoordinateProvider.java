/*
 * Supplies the vehicle's current location as a Coordinate on request.
 */
package com.tencent.wecarflow.geo;

import com.tencent.wecarflow.geo.coordinate.Coordinate;

public interface CoordinateProvider {
    /**
     * 获取当前车机定位地的坐标
     *
     * @return coordinate
     */
    Coordinate getCoordinate();
}
