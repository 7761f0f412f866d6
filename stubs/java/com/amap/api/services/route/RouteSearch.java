// Stand-in for the Amap route planner: a drive route computed from the two points
// (straight-line distance x road factor, duration at an assumed city speed); answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    private static final float ROAD_FACTOR = 1.3f;
    private static final float SPEED_M_PER_S = 30 / 3.6f;
    private static final int STEPS = 10;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, passed-by points, avoid areas and avoid road are ignored, so the route is always a
         * straight line, unlike the Amap planner, which honours them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {}

    public void setRouteSearchListener(OnRouteSearchListener l) { listener = l; }

    public void calculateDriveRouteAsyn(DriveRouteQuery q) {
        LatLonPoint a = q.fromAndTo.from, b = q.fromAndTo.to;
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
        float distance = d[0] * ROAD_FACTOR;
        List<LatLonPoint> line = new ArrayList<>();
        for (int i = 0; i <= STEPS; i++) {
            line.add(new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * i / STEPS,
                    a.getLongitude() + (b.getLongitude() - a.getLongitude()) * i / STEPS));
        }
        DrivePath path = new DrivePath(distance, Math.round(distance / SPEED_M_PER_S), line);
        DriveRouteResult result = new DriveRouteResult(Collections.singletonList(path), a, b);
        // This always reports success, where the Amap planner gives other codes when no route is
        // found.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
