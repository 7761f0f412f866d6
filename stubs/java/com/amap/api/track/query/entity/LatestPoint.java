// Stand-in for the Amap latest track point.
package com.amap.api.track.query.entity;

public class LatestPoint {
    private final Point point;

    public LatestPoint(Point point) { this.point = point; }

    public Point getPoint() { return point; }
}
