// Stand-in for the Amap latest-point query (trid -1: any track of the terminal).
package com.amap.api.track.query.model;

public class LatestPointRequest {
    public final long tid, trid;

    public LatestPointRequest(long sid, long tid, long trid, int correction, String recoup) {
        this.tid = tid;
        this.trid = trid;
    }
}
