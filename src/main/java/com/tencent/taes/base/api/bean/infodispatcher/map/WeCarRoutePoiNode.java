/*
 * Describes one place on a route with three text fields and two coordinates; equality and hashing
 * are those of Object.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

/** A point of a route (start, stop or destination): a place and where it is. */
public class WeCarRoutePoiNode extends WeCarBaseBean {

    public String id;
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    @Override
    public String toString() {
        // The address is left out of the printed form, so two nodes that differ only in address
        // print alike.
        return "WeCarRoutePoiNode{id=" + id + ", name=" + name + ", lat=" + latitude + ", lng=" + longitude + '}';
    }
}
