/*
 * Draws one driving route on an AMap and removes it again. The icon and texture setters and the
 * click listener must be called before addToMap, which reads them when it builds the markers and
 * the line. addToMap first clears anything it drew earlier. It then adds the start and end
 * markers, one marker per through point carrying its PersonInfoBean, a click listener limited to
 * those through markers, and a polyline from getRoutePoints. removeFromMap undoes all of it, and
 * zoomToSpan fits the camera to the route plus any through markers on the map.
 */
package hyz.app.gaodemaplibrary.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * Draws a searched drive route: start and end markers, one marker per through point (its
 * PersonInfoBean as the marker object) and the route line.
 */
public class DrivingRouteOverlay {
    /**
     * Called only for through-point markers; marker.getObject() returns the PersonInfoBean set in
     * addToMap.
     */
    public interface DrivingRouteListener {
        void onMarkerClick(Marker marker);
    }

    /**
     * Margin in pixels kept around the bounds when zoomToSpan moves the camera.
     */
    private static final int ZOOM_PADDING = 100;
    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStart;
    private final LatLng mEnd;
    private final List<PersonInfoBean> mThroughPointList;
    /**
     * Holds the start and end markers, in that order, while the overlay is on the map.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    /**
     * Through-point markers only; whether a clicked marker is in this list decides whether the
     * click is handled.
     */
    private final List<Marker> mThroughMarkers = new ArrayList<>();
    private Polyline mPolyline;
    private BitmapDescriptor mStartBitmap;
    private BitmapDescriptor mEndBitmap;
    private BitmapDescriptor mPolylineBitmap;
    private DrivingRouteListener mDrivingRouteListener;
    private AMap.OnMarkerClickListener mMarkerClickListener;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<PersonInfoBean> throughPointList) {
        mAMap = aMap;
        mDrivePath = path;
        mStart = toLatLng(start);
        mEnd = toLatLng(end);
        mThroughPointList = throughPointList;
    }

    public void setStartBitmap(BitmapDescriptor d) {
        mStartBitmap = d;
    }

    public void setEndBitmap(BitmapDescriptor d) {
        mEndBitmap = d;
    }

    public void setPolylineBitmap(BitmapDescriptor d) {
        mPolylineBitmap = d;
    }

    /** Only the route line is drawn, without step nodes, so there are no node icons to show. */
    public void setNodeIconVisibility(boolean visible) {
    }

    /** The route carries no traffic state, so the line is drawn in one texture either way. */
    public void setIsColorfulline(boolean colorful) {
    }

    public void setDrivingRouteListener(DrivingRouteListener l) {
        mDrivingRouteListener = l;
    }

    public void addToMap() {
        if (mAMap == null) {
            return;
        }
        // Clearing first makes repeated calls redraw the route instead of stacking a second set of
        // markers, a second line and a second click listener.
        removeFromMap();
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart).icon(mStartBitmap)));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd).icon(mEndBitmap)));
        if (mThroughPointList != null) {
            for (PersonInfoBean bean : mThroughPointList) {
                Marker marker = mAMap.addMarker(new MarkerOptions().position(new LatLng(bean.getLat(), bean.getLon())).title(bean.getAddress()));
                marker.setObject(bean);
                mThroughMarkers.add(marker);
            }
        }
        // Returning false for other markers leaves them to AMap's default handling and any other
        // listeners; through-point clicks are consumed even when no DrivingRouteListener is set.
        mMarkerClickListener = marker -> {
            if (!mThroughMarkers.contains(marker)) {
                return false;
            }
            if (mDrivingRouteListener != null) {
                mDrivingRouteListener.onMarkerClick(marker);
            }
            return true;
        };
        mAMap.addOnMarkerClickListener(mMarkerClickListener);
        // A null DrivePath still yields a straight two-point line from start to end.
        mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(getRoutePoints()).width(18f).setCustomTexture(mPolylineBitmap));
    }

    /**
     * Works even if addToMap never ran or returned on a null map: the lists are empty and the
     * polyline and listener are null, so mAMap is never touched.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        for (Marker marker : mThroughMarkers) {
            marker.remove();
        }
        mMarkers.clear();
        mThroughMarkers.clear();
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        if (mMarkerClickListener != null) {
            mAMap.removeOnMarkerClickListener(mMarkerClickListener);
            mMarkerClickListener = null;
        }
    }

    public void zoomToSpan() {
        if (mAMap == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : getRoutePoints()) {
            builder.include(point);
        }
        // Through markers exist only after addToMap, so before that the bounds cover the route
        // alone.
        for (Marker marker : mThroughMarkers) {
            builder.include(marker.getPosition());
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ZOOM_PADDING));
    }

    /**
     * Start, then every point of the path polyline, then end; the ends are added whether or not
     * the path already begins and ends at them.
     */
    private List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(mStart);
        if (mDrivePath != null && mDrivePath.getPolyline() != null) {
            for (LatLonPoint point : mDrivePath.getPolyline()) {
                points.add(toLatLng(point));
            }
        }
        points.add(mEnd);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
