// Stand-in for the Amap driven-distance answer (metres).
package com.amap.api.track.query.model;

public class DistanceResponse extends BaseResponse {
    private final double distance;

    public DistanceResponse(double distance) {
        super(null);
        this.distance = distance;
    }

    public double getDistance() { return distance; }
}
