// Stand-in for the Amap line options.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10f;
    BitmapDescriptor texture;

    public PolylineOptions addAll(Iterable<LatLng> l) {
        for (LatLng p : l) points.add(p);
        return this;
    }

    public PolylineOptions width(float w) { width = w; return this; }

    public PolylineOptions setCustomTexture(BitmapDescriptor d) { texture = d; return this; }
}
