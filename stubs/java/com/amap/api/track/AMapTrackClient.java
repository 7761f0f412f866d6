// Stand-in for the Amap track service client: an in-memory store of terminals, tracks and points.
// While gathering it records each fix from Android's LocationManager on the current track;
// it answers the latest point and the distance along the stored points, on the main thread.
package com.amap.api.track;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.track.query.entity.LatestPoint;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapTrackClient {
    private static final int NOTIFICATION_ID = 0x7ac;
    // Shared by every client, like the server side of the real service.
    private static final Map<String, Long> TERMINALS = new HashMap<>();
    private static final Map<Long, Long> TRACK_TERMINAL = new HashMap<>();
    private static final Map<Long, List<Point>> POINTS = new HashMap<>();
    private static long nextId = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener gatherListener = this::record;
    private TrackParam param;
    private long trackId;
    private boolean gathering;

    public AMapTrackClient(Context context) { this.context = context.getApplicationContext(); }

    public void queryTerminal(QueryTerminalRequest r, OnTrackListener l) {
        Long tid = TERMINALS.get(r.sid + "/" + r.name);
        post(() -> l.onQueryTerminalCallback(new QueryTerminalResponse(tid == null ? 0 : tid)));
    }

    public void addTerminal(AddTerminalRequest r, OnTrackListener l) {
        Long tid = TERMINALS.get(r.sid + "/" + r.name);
        if (tid == null) {
            tid = nextId++;
            TERMINALS.put(r.sid + "/" + r.name, tid);
        }
        final long id = tid;
        post(() -> l.onCreateTerminalCallback(new AddTerminalResponse(id)));
    }

    public void addTrack(AddTrackRequest r, OnTrackListener l) {
        if (!TERMINALS.containsValue(r.tid)) {
            post(() -> l.onAddTrackCallback(new AddTrackResponse(0, "终端不存在")));
            return;
        }
        long trid = nextId++;
        TRACK_TERMINAL.put(trid, r.tid);
        POINTS.put(trid, new ArrayList<>());
        post(() -> l.onAddTrackCallback(new AddTrackResponse(trid, null)));
    }

    public void queryLatestPoint(LatestPointRequest r, OnTrackListener l) {
        List<Point> points = points(r.tid, r.trid, 0, Long.MAX_VALUE);
        Point last = points.isEmpty() ? null : points.get(points.size() - 1);
        post(() -> l.onLatestPointCallback(last == null ? new LatestPointResponse(null, "没有轨迹点")
                : new LatestPointResponse(new LatestPoint(last), null)));
    }

    public void queryDistance(DistanceRequest r, OnTrackListener l) {
        List<Point> points = points(r.tid, r.trid, r.startTime, r.endTime);
        // The distance is a plain sum of straight hops between stored fixes, with no denoising or
        // road binding as the Amap distance query applies when correction is asked for.
        double total = 0;
        float[] d = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).getLat(), points.get(i - 1).getLng(), points.get(i).getLat(), points.get(i).getLng(), d);
            total += d[0];
        }
        final double distance = total;
        post(() -> l.onDistanceCallback(new DistanceResponse(distance)));
    }

    public void setTrackId(long id) { trackId = id; }

    /**
     * No tracking service is started here: this only shows the notification and reports
     * already-running when a param is set, unlike the Amap client, which binds and runs its own
     * service.
     */
    public void startTrack(TrackParam p, OnTrackLifecycleListener l) {
        boolean running = param != null;
        param = p;
        if (p.notification != null) manager().notify(NOTIFICATION_ID, p.notification);
        post(() -> l.onStartTrackCallback(running ? 2007 : 2005, running ? "服务已经启动" : "启动服务成功"));
    }

    public void stopTrack(TrackParam p, OnTrackLifecycleListener l) {
        stopGathering();
        param = null;
        manager().cancel(NOTIFICATION_ID);
        post(() -> l.onStopTrackCallback(2014, "服务成功停止"));
    }

    public void startGather(OnTrackLifecycleListener l) {
        if (param == null) {
            post(() -> l.onStartGatherCallback(2008, "轨迹服务未启动"));
        } else if (gathering) {
            post(() -> l.onStartGatherCallback(2009, "采集已经开启"));
        } else {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Every fix from the GPS and network providers is recorded, with no minimum time
                // or distance, unlike the Amap client, which samples at its gather interval.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    if (lm.getAllProviders().contains(provider)) lm.requestLocationUpdates(provider, 0, 0f, gatherListener, Looper.getMainLooper());
                }
                gathering = true;
                post(() -> l.onStartGatherCallback(2010, "采集成功启动"));
            } catch (SecurityException e) {
                post(() -> l.onStartGatherCallback(2011, "缺少定位权限"));
            }
        }
    }

    public void stopGather(OnTrackLifecycleListener l) {
        stopGathering();
        post(() -> l.onStopGatherCallback(2013, "停止采集成功"));
    }

    private void stopGathering() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gatherListener);
        gathering = false;
    }

    private void record(Location location) {
        // Points go to the current track; without one they are kept under -tid for the terminal.
        long trid = TRACK_TERMINAL.containsKey(trackId) ? trackId : -param.tid;
        if (!POINTS.containsKey(trid)) POINTS.put(trid, new ArrayList<>());
        if (trid < 0) TRACK_TERMINAL.put(trid, param.tid);
        POINTS.get(trid).add(new Point(location.getLatitude(), location.getLongitude(), System.currentTimeMillis()));
    }

    /** The points of one track, or of every track of the terminal when trid is not positive, in the time window. */
    private static List<Point> points(long tid, long trid, long from, long to) {
        List<Point> list = new ArrayList<>();
        for (Map.Entry<Long, List<Point>> e : POINTS.entrySet()) {
            boolean wanted = trid > 0 ? e.getKey() == trid : Long.valueOf(tid).equals(TRACK_TERMINAL.get(e.getKey()));
            if (!wanted) continue;
            for (Point p : e.getValue()) if (p.getTime() >= from && p.getTime() <= to) list.add(p);
        }
        list.sort((a, b) -> Long.compare(a.getTime(), b.getTime()));
        return list;
    }

    private NotificationManager manager() { return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); }

    private void post(Runnable r) { handler.post(r); }
}
