// Stand-in for the Amap driven-distance query (trid -1: any track of the terminal).
package com.amap.api.track.query.model;

public class DistanceRequest {
    public final long tid, startTime, endTime, trid;

    public DistanceRequest(long sid, long tid, long startTime, long endTime, long trid, int correction, int recoup, int gap) {
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trid = trid;
    }
}
