// Stand-in for the Amap location options: update interval and whether to look up the address.
package com.amap.api.location;

public class AMapLocationClientOption {
    private long interval = 2000;
    private boolean needAddress = true;

    public long getInterval() { return interval; }

    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }

    public boolean isNeedAddress() { return needAddress; }

    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }
}
