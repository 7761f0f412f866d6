// Stand-in for the Amap ride route result (never produced).
package com.amap.api.services.route;

public class RideRouteResult {
}
