// Stand-in for the Amap marker options: the position is kept.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng l) { position = l; return this; }

    public MarkerOptions icon(BitmapDescriptor d) { return this; }

    public MarkerOptions title(String t) { return this; }

    public MarkerOptions anchor(float u, float v) { return this; }
}
