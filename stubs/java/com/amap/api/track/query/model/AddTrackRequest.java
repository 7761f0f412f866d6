// Stand-in for the Amap create-track request.
package com.amap.api.track.query.model;

public class AddTrackRequest {
    public final long tid;

    public AddTrackRequest(long sid, long tid) {
        this.tid = tid;
    }
}
