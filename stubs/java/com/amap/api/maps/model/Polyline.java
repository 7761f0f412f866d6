// Stand-in for the Amap line drawn on the map: state only.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final PolylineOptions options;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.points; }

    public float getWidth() { return options.width; }

    public BitmapDescriptor getCustomTexture() { return options.texture; }

    public void remove() { map.removeOverlay(this); }
}
