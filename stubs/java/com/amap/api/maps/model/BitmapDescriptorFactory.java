// Stand-in for the Amap icon factory.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap b) { return new BitmapDescriptor(); }

    public static BitmapDescriptor fromResource(int res) { return new BitmapDescriptor(); }
}
