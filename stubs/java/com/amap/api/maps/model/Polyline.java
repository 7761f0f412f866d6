// Stand-in for the Amap line drawn on the map: the map lists it until it is removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Polyline {
    private final AMap map;

    public Polyline(AMap map) { this.map = map; }

    public void remove() { map.removePolyline(this); }
}
