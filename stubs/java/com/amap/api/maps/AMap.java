// Stand-in for the Amap map controller: keeps the camera and the lines as readable state.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface CancelableCallback {
        void onFinish();
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10f);
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private int mapType = 1;
    private boolean trafficEnabled, myLocationEnabled;
    OnMapTouchListener touchListener;

    AMap(TextureMapView view) { this.view = view; }

    public Marker addMarker(MarkerOptions o) { return new Marker(this, o); }

    /**
     * moveToCenter is ignored here; the SDK moves the camera onto the markers when it is true.
     */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> list = new ArrayList<>();
        for (MarkerOptions o : options) list.add(addMarker(o));
        return list;
    }

    public Polyline addPolyline(PolylineOptions o) {
        Polyline p = new Polyline(this);
        polylines.add(p);
        return p;
    }

    /** Called by Polyline.remove(). */
    public void removePolyline(Polyline p) { polylines.remove(p); }

    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    /**
     * Fires on the next main-loop turn; the SDK waits for the map to load.
     */
    public void addOnMapLoadedListener(OnMapLoadedListener l) { handler.post(l::onMapLoaded); }

    /**
     * Marker click listeners are dropped here, so no marker click reaches the app.
     */
    public void addOnMarkerClickListener(OnMarkerClickListener l) {}

    public void removeOnMarkerClickListener(OnMarkerClickListener l) {}

    public void setOnMapTouchListener(OnMapTouchListener l) { touchListener = l; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }

    public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }

    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    public void moveCamera(CameraUpdate u) { animateCamera(u, 0, null); }

    /**
     * The camera jumps at once and the duration is ignored, unlike the SDK's animation; only the
     * listeners and the callback wait for the post.
     */
    public void animateCamera(CameraUpdate u, long duration, CancelableCallback cb) {
        camera = u.apply(camera, view.getWidth(), view.getHeight(), getMinZoomLevel(), getMaxZoomLevel());
        final CameraPosition p = camera;
        // Like the real map, the change is reported after the call returns.
        handler.post(() -> {
            if (cameraListener != null) {
                cameraListener.onCameraChange(p);
                cameraListener.onCameraChangeFinish(p);
            }
            if (cb != null) cb.onFinish();
        });
    }

    public CameraPosition getCameraPosition() { return camera; }

    public float getMaxZoomLevel() { return 19f; }

    public float getMinZoomLevel() { return 3f; }

    public UiSettings getUiSettings() { return uiSettings; }

    public int getMapType() { return mapType; }

    public void setMapType(int t) { mapType = t; }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setTrafficEnabled(boolean b) { trafficEnabled = b; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean b) { myLocationEnabled = b; }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    public void setMyLocationStyle(MyLocationStyle s) { myLocationStyle = s; }
}
