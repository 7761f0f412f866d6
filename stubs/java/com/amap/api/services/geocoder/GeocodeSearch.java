// Stand-in for the Amap geocoding service: reverse geocodes through android.location.Geocoder,
// else names the nearest shipped place within the query radius; answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) { this.context = context.getApplicationContext(); }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) { listener = l; }

    public void getFromLocationAsyn(RegeocodeQuery q) {
        // The lookup runs on the main thread here, including the platform Geocoder's network call,
        // while the Amap client searches in the background. The reply code is always success, even
        // when no address is found and the address is empty.
        new Handler(Looper.getMainLooper()).post(() -> {
            String address = lookUp(q);
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private String lookUp(RegeocodeQuery q) {
        LatLonPoint p = q.point;
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) return list.get(0).getAddressLine(0);
            } catch (Exception ignored) {
                // Fall back to the shipped places.
            }
        }
        String best = "";
        float bestDistance = q.radius;
        float[] d = new float[1];
        for (PoiItem item : Places.all()) {
            Location.distanceBetween(p.getLatitude(), p.getLongitude(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), d);
            if (d[0] <= bestDistance) {
                bestDistance = d[0];
                best = item.getFormatAddress();
            }
        }
        return best;
    }
}
