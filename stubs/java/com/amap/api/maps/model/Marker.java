// Stand-in for the Amap marker: state only.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private Object object;
    private float zIndex;
    private boolean visible = true, infoWindowShown;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        position = o.position;
        icon = o.icon;
        title = o.title;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng l) { position = l; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor d) { icon = d; }
    public String getTitle() { return title; }
    public Object getObject() { return object; }
    public void setObject(Object o) { object = o; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float z) { zIndex = z; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean b) { visible = b; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() {
        infoWindowShown = true;
        if (map.getInfoWindowAdapter() != null) map.getInfoWindowAdapter().getInfoWindow(this);
    }

    public void hideInfoWindow() { infoWindowShown = false; }

    public void remove() { map.removeOverlay(this); }
}
