// Stand-in for the Amap marker icon (no rendering: it holds nothing).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
