// Stand-in for the Amap walk route result (never produced).
package com.amap.api.services.route;

public class WalkRouteResult {
}
