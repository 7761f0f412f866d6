// Stand-in for the Amap place (POI) record.
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, provinceName, cityName, adName;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String snippet, String provinceName, String cityName, String adName, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getAdName() { return adName; }
    public LatLonPoint getLatLonPoint() { return latLonPoint; }
    public int getDistance() { return -1; } // the search has no centre

    /** Province, city (when it differs), district and street, as a reverse-geocoded address reads. */
    public String getFormatAddress() {
        return provinceName + (cityName.equals(provinceName) ? "" : cityName) + adName + snippet;
    }
}
