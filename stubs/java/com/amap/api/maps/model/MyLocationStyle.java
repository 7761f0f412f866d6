// Stand-in for the Amap location-dot style: keeps the type and icon.
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int type;
    private BitmapDescriptor icon;
    private boolean show = true;

    public MyLocationStyle myLocationType(int t) { type = t; return this; }
    public MyLocationStyle strokeWidth(float w) { return this; }
    public MyLocationStyle strokeColor(int c) { return this; }
    public MyLocationStyle radiusFillColor(int c) { return this; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor d) { icon = d; return this; }
    public MyLocationStyle showMyLocation(boolean b) { show = b; return this; }
    public int getMyLocationType() { return type; }
    public BitmapDescriptor getMyLocationIcon() { return icon; }
    public boolean isMyLocationShowing() { return show; }
}
