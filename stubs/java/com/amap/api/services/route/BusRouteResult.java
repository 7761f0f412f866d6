// Stand-in for the Amap bus route result (never produced).
package com.amap.api.services.route;

public class BusRouteResult {
}
