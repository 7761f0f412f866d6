// Stand-in for the Amap moving-marker overlay: steps the marker along the points over the duration.
package com.amap.api.maps.utils.overlay;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;

public class MovingPointOverlay {
    public interface MoveListener { void move(double distance); }

    /**
     * The marker jumps once per second to its new spot, unlike the Amap overlay, which animates
     * the marker smoothly between the points.
     */
    private static final long STEP_MS = 1000;
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private MoveListener listener;
    private long totalMs = 10000, elapsedMs;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            elapsedMs = Math.min(totalMs, elapsedMs + STEP_MS);
            double remaining = placeAt((double) elapsedMs / totalMs);
            if (listener != null) listener.move(remaining);
            if (elapsedMs < totalMs) handler.postDelayed(this, STEP_MS);
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) { this.marker = marker; }

    public void setPoints(List<LatLng> p) {
        stopMove();
        points.clear();
        points.addAll(p);
        elapsedMs = 0;
        if (!points.isEmpty()) marker.setPosition(points.get(0));
    }

    public void setTotalDuration(int seconds) { totalMs = Math.max(1, seconds) * 1000L; }

    public void setMoveListener(MoveListener l) { listener = l; }

    public void setVisible(boolean b) { marker.setVisible(b); }

    public void startSmoothMove() {
        handler.removeCallbacks(step);
        if (points.size() > 1) handler.postDelayed(step, STEP_MS);
    }

    public void stopMove() { handler.removeCallbacks(step); }

    public void destroy() {
        stopMove();
        listener = null;
    }

    /** Puts the marker at the given fraction of the path and returns the metres left. */
    private double placeAt(double fraction) {
        float[] d = new float[1];
        double[] seg = new double[points.size()];
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).latitude, points.get(i - 1).longitude, points.get(i).latitude, points.get(i).longitude, d);
            seg[i] = d[0];
            total += d[0];
        }
        double goal = total * fraction, done = 0;
        for (int i = 1; i < points.size(); i++) {
            if (done + seg[i] >= goal) {
                double f = seg[i] == 0 ? 1 : (goal - done) / seg[i];
                LatLng a = points.get(i - 1), b = points.get(i);
                marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f));
                break;
            }
            done += seg[i];
        }
        return total - goal;
    }
}
