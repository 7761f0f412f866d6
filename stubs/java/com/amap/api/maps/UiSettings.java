// Stand-in for the Amap map UI settings: plain flags.
package com.amap.api.maps;

public class UiSettings {
    private boolean compass, scroll = true, zoom = true, rotate = true, zoomControls = true, all = true;
    private int logoPosition;

    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean b) { compass = b; }
    public boolean isScrollGesturesEnabled() { return scroll && all; }
    public void setScrollGesturesEnabled(boolean b) { scroll = b; }
    public boolean isZoomGesturesEnabled() { return zoom && all; }
    public void setZoomGesturesEnabled(boolean b) { zoom = b; }
    public boolean isRotateGesturesEnabled() { return rotate && all; }
    public void setRotateGesturesEnabled(boolean b) { rotate = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public void setAllGesturesEnabled(boolean b) { all = b; }
    public int getLogoPosition() { return logoPosition; }
    public void setLogoPosition(int p) { logoPosition = p; }
    /**
     * The margin is ignored here; the SDK moves its logo by it.
     */
    public void setLogoLeftMargin(int m) {}
}
