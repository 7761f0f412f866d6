// Stand-in for the Amap marker: its position and the object it carries (no rendering).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private LatLng position;
    private Object object;

    public Marker(AMap map, MarkerOptions o) {
        this.map = map;
        position = o.position;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng l) { position = l; }
    public void setIcon(BitmapDescriptor d) {}
    public Object getObject() { return object; }
    public void setObject(Object o) { object = o; }
    public void setZIndex(float z) {}
    public void setVisible(boolean b) {}

    public void showInfoWindow() {
        if (map.getInfoWindowAdapter() != null) map.getInfoWindowAdapter().getInfoWindow(this);
    }

    public void hideInfoWindow() {}

    /**
     * Removing does nothing here; the SDK takes the marker off the map.
     */
    public void remove() {}
}
