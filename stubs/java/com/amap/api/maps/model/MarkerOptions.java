// Stand-in for the Amap marker options.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng l) { position = l; return this; }

    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }

    public MarkerOptions title(String t) { title = t; return this; }

    public MarkerOptions anchor(float u, float v) { return this; }
}
