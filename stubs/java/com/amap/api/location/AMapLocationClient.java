// Stand-in for the Amap location client: hands on to Android's LocationManager (GPS and network
// providers) and reports each fix, with its address from android.location.Geocoder, else from the nearest shipped place.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationListener systemListener = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener l) { listener = l; }

    public void setLocationOption(AMapLocationClientOption o) { option = o; }

    /**
     * Fixes come from Android's GPS and network providers, not from the SDK's own positioning; the
     * newest last-known fix is reported first, and with neither provider present nothing is
     * reported.
     */
    public void startLocation() {
        stopLocation();
        try {
            Location last = null;
            for (String p : PROVIDERS) {
                if (!manager.getAllProviders().contains(p)) continue;
                manager.requestLocationUpdates(p, option.getInterval(), 0f, systemListener, Looper.getMainLooper());
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
            }
            if (last != null) {
                final Location fix = last;
                handler.post(() -> report(fix));
            }
        } catch (SecurityException e) {
            // Code 12: the location permission is missing.
            handler.post(() -> { if (listener != null) listener.onLocationChanged(new AMapLocation(12, "缺少定位权限")); });
        }
    }

    public void stopLocation() { manager.removeUpdates(systemListener); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report(Location l) {
        if (listener == null) return;
        AMapLocation fix = new AMapLocation(l);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    fix.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality());
                }
            } catch (Exception ignored) {
                // No address service: the nearest shipped place below names the area.
            }
        }
        // Without a geocoder address, the closest shipped place within 50 km names the area; the
        // SDK gets addresses from its own service.
        if (option.isNeedAddress() && fix.getCity().isEmpty()) {
            float[] d = new float[1];
            float best = 50000f;
            for (PoiItem p : Places.all()) {
                Location.distanceBetween(l.getLatitude(), l.getLongitude(), p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), d);
                if (d[0] < best) {
                    best = d[0];
                    fix.setAddress(p.getProvinceName(), p.getCityName(), p.getAdName());
                }
            }
        }
        listener.onLocationChanged(fix);
    }
}
