// Stand-in for the Amap camera update: a target, a zoom or bounds to fit.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition old, int w, int h, float min, float max) {
        LatLng t = target != null ? target : old.target;
        float z = Float.isNaN(zoom) ? old.zoom : zoom;
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            t = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            // Web-mercator zoom at which the span fills the view (256 px tiles); 1080x1920 when not laid out.
            double pw = Math.max((w > 0 ? w : 1080) - 2 * padding, 1), ph = Math.max((h > 0 ? h : 1920) - 2 * padding, 1);
            double dLng = ne.longitude - sw.longitude, dLat = ne.latitude - sw.latitude;
            double zw = dLng > 0 ? Math.log(pw * 360 / (256 * dLng)) / Math.log(2) : max;
            double zh = dLat > 0 ? Math.log(ph * 170 / (256 * dLat)) / Math.log(2) : max;
            z = (float) Math.min(zw, zh);
        }
        return new CameraPosition(t, Math.max(min, Math.min(max, z)));
    }
}
