// Stand-in for the Amap place search: matches the keyword against the shipped places
// (name, street or a full address containing the street), limited to the city; answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString, category, city;
        private int pageSize = 20, pageNum = 1;
        private boolean cityLimit, distanceSort = true;
        private String extensions = "base";

        public Query(String query, String ctgr, String city) {
            queryString = query == null ? "" : query;
            category = ctgr;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int s) { pageSize = s; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int n) { pageNum = n; }
        public boolean getCityLimit() { return cityLimit; }
        public void setCityLimit(boolean b) { cityLimit = b; }
        public boolean isDistanceSort() { return distanceSort; }
        public void setDistanceSort(boolean b) { distanceSort = b; }
        public String getExtensions() { return extensions; }
        public void setExtensions(String e) { extensions = e; }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) { this.query = query; }

    public void setOnPoiSearchListener(OnPoiSearchListener l) { listener = l; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // This always reports success, even for an empty page, where the Amap search passes
            // error codes on failure.
            if (listener != null) listener.onPoiSearched(new PoiResult(search()), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    /**
     * Category, distance sort and extensions are kept but never applied to the match or the order,
     * unlike the Amap search, which uses them.
     */
    private ArrayList<PoiItem> search() {
        String k = query.queryString, city = query.city;
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem p : Places.all()) {
            boolean inCity = !query.cityLimit || city.isEmpty() || p.getCityName().startsWith(city) || city.startsWith(p.getCityName());
            boolean match = !k.isEmpty() && (p.getTitle().contains(k) || k.contains(p.getTitle()) || p.getSnippet().contains(k)
                    || k.contains(p.getSnippet()) || p.getFormatAddress().contains(k));
            if (inCity && match) found.add(p);
        }
        // Pages count from 1; 0 is read as the first page.
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size())));
    }
}
