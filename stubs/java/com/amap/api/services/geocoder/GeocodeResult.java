// Stand-in for the Amap forward-geocoding result (never produced: only reverse geocoding is asked for).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
