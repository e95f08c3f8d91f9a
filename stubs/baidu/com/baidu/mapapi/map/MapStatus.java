/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the map's camera state: the centre
 * point, its screen position and the zoom level.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    public final Point targetScreen;
    final float zoom;

    MapStatus(LatLng target, Point targetScreen, float zoom) {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
    }
}
