// Stand-in for the Amap location fix: an android.location.Location plus province, city and district.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province = "", city = "", district = "", errorInfo = "success";
    private int errorCode;

    public AMapLocation(Location l) { super(l); }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }

    /**
     * The SDK sets each part through its own public setter; this package-private call sets all
     * three, and null becomes empty.
     */
    void setAddress(String province, String city, String district) {
        this.province = province == null ? "" : province;
        this.city = city == null ? "" : city;
        this.district = district == null ? "" : district;
    }
}
