// Stand-in for the Amap line options (no rendering: the options are taken and not used).
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> l) { return this; }

    public PolylineOptions width(float w) { return this; }

    public PolylineOptions setCustomTexture(BitmapDescriptor d) { return this; }
}
