// Stand-in for the Amap location-dot style (no rendering: the options are taken and not used).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int t) { return this; }
    public MyLocationStyle strokeWidth(float w) { return this; }
    public MyLocationStyle strokeColor(int c) { return this; }
    public MyLocationStyle radiusFillColor(int c) { return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { return this; }
    public MyLocationStyle showMyLocation(boolean b) { return this; }
}
